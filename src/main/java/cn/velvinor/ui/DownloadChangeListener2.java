/*
 * Turns the download manager's status map into actions for one BookDownloader. A successful record
 * is untracked and then unpacked: a .iyde file goes to the book importer after its cover is taken,
 * and any other file goes to the downloader's unzip thread. Failed or paused records show an error
 * and are removed from the host's manager. Running and pending records post progress or a 0% start
 * to the UI thread.
 */
package cn.velvinor.ui;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.webreader.bookload.BookImporter;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.util.Iterator;
import java.util.Map;

class DownloadChangeListener2 implements DownloadChangeListener {

	final BookDownloader downloader;

	DownloadChangeListener2(BookDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void downloadChanged(Map changes) {
		// Every entry is handled; only its value, cast to DownloadRecord, is used.
		Iterator iterator = changes.entrySet().iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Map.Entry entry = (Map.Entry) iterator.next();
			DownloadRecord record = (DownloadRecord) entry.getValue();
			if (record.status == DownloadManager.STATUS_SUCCESSFUL) {
				 this.downloader.downloadManager.stopTracking(record.id);
				 String localPath = record.localPath;
				 if (localPath.endsWith(".iyde")) {
					 String bookPath = this.downloader.host.getBookPath(this.downloader.bookId);
					 // The cover is extracted into the shared cover cache first so
					 // DownloadResultCallback can pass its path to addBookToShelf.
					 ExtractResult info = EpubCoverExtractor.extractCover(localPath, BookManager.coverCacheDir);
					 BookImporter.getInstance(ReadingJoyApp.app).unpackBook(localPath, bookPath, true, new DownloadResultCallback(this, info));
				} else {
					this.downloader.startUnzipThread(localPath);
				}
			} else if ((record.status == DownloadManager.STATUS_FAILED) || (record.status == DownloadManager.STATUS_PAUSED)) {
				 this.downloader.host.runOnUi(new ShowFailToastTask(this));
				 this.downloader.host.mDownloadManager.stopTracking(record.id);
				 this.downloader.host.mDownloadManager.remove(record.id);
			} else if (record.status == DownloadManager.STATUS_RUNNING) {
				 this.downloader.host.runOnUi(new ProgressUpdateTask(this, record.progress));
			} else if ((record.status != DownloadManager.STATUS_PAUSED) && (record.status == DownloadManager.STATUS_PENDING)) {
				 this.downloader.host.runOnUi(new StartDownloadTask(this));
			}
		}
	}
}
