package cn.velvinor.ui;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.webreader.bookload.BookImporter;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.util.Iterator;
import java.util.Map;

/**
 * Reacts to download state changes: 8 finishes, 16 or 4 fails, 2 reports progress, 1 starts.
 */
class DownloadChangeListener2 implements DownloadChangeListener {

	final BookDownloader downloader;

	DownloadChangeListener2(BookDownloader paramBookDownloader) {
		this.downloader = paramBookDownloader;
	}

	@Override
	public void downloadChanged(Map paramMap) {
		Iterator iterator = paramMap.entrySet().iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Map.Entry entry = (Map.Entry) iterator.next();
			DownloadRecord localDownloadRecord = (DownloadRecord) entry.getValue();
			if (localDownloadRecord.status == 8) {
				 // Marked handled first so that later callbacks do not process the same record
				 // again.
				 this.downloader.downloadManager.stopTracking(localDownloadRecord.id);
				 String str = localDownloadRecord.localPath;
				 // ".iyde" files go to the importer with a pre-extracted cover; everything else is
				 // unzipped on a worker thread.
				 if (str.endsWith(".iyde")) {
					 String bookPath = this.downloader.host.getBookPath(this.downloader.bookId);
					 ExtractResult info = EpubCoverExtractor.extractCover(str, BookManager.coverCacheDir);
					 BookImporter.getInstance(ReadingJoyApp.app).unpackBook(str, bookPath, true, new DownloadResultCallback(this, info));
				} else {
					this.downloader.startUnzipThread(str);
				}
			} else if ((localDownloadRecord.status == 16) || (localDownloadRecord.status == 4)) {
				 this.downloader.host.runOnUi(new ShowFailToastTask(this));
				 // Failure handling uses the host's manager, not the downloader's own one, to mark
				 // the record handled and remove it.
				 this.downloader.host.mDownloadManager.stopTracking(localDownloadRecord.id);
				 this.downloader.host.mDownloadManager.remove(localDownloadRecord.id);
			} else if (localDownloadRecord.status == 2) {
				 int j = localDownloadRecord.progress;
				 this.downloader.host.runOnUi(new ProgressUpdateTask(this, j));
			} else if ((localDownloadRecord.status != 4) && (localDownloadRecord.status == 1)) {
				 this.downloader.host.runOnUi(new StartDownloadTask(this));
			}
		}
	}
}
