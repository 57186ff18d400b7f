/*
 * Turns broadcast intents into service work. The two download actions copy book and chapter ids
 * and a serialized BookInfo from the extras into a DownloadRequest for downloadPackage; the
 * all-chapters action also sets the book's flag first. The book download action with status 11
 * either stops if a notification id is held for the book, or cancels the connection and download
 * and clears the flag.
 */
package cn.velvinor.cmreadbookdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.download.BookDownloader;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.cmreadbookdownload.download2.DownloadRequest;
import cn.velvinor.service.client.BookInfo;

class MainReceiver extends BroadcastReceiver {

	final CMBookDownloadService service;

	MainReceiver(
			CMBookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		service.log("mMainReceiver start");
		String action = intent.getAction();
		service.log("mMainReceiver action " + action);
		if (action.equals("action.cn.iyd.cmChapter")) {
			// 普通章节下载
			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CHAPTER");


			DownloadRequest info = new DownloadRequest();
			Bundle bundle = intent.getExtras();
			info.bookId = bundle.getString("bookId");
			info.cmBookId = bundle.getString("cmBookId");
			info.bookInfo = (BookInfo) bundle.getSerializable("bookInfo");
			// False marks a single-chapter request; the chapter ids below name which one.
			info.isDownloadAllChapter = false;
			info.chapterId = bundle.getString("chapterId");
			info.cmChapterId = bundle.getString("cmChapterId");

			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CHAPTER "
					+ "bookId: " + info.bookId 
					+ "cmBookId:" + info.cmBookId 
					+ "cmChapterId:" + info.cmChapterId
					+ "chapterId:" + info.chapterId);

			service.downloadPackage(info);

		} else if (action.equals("action.cn.iyd.cmContent")) {
			// 全部章节下载
			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CONTENT");

			DownloadRequest info = new DownloadRequest();
			Bundle bundle = intent.getExtras();
			info.bookId = bundle.getString("bookId");
			info.cmBookId = bundle.getString("cmBookId");
			info.bookInfo = (BookInfo) bundle.getSerializable("bookInfo");
			info.isDownloadAllChapter = true;
			info.chapterId = bundle.getString("chapterId");
			info.cmChapterId = bundle.getString("cmChapterId");

			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CONTENT " + "bookId: "+ info.bookId + "cmBookId:" + info.cmBookId);

			// The flag is set before the request starts and is cleared again in the cancel branch
			// below.
			BookDownLoadUtil.setFlag(info.bookId, true);
			service.downloadPackage(info);
		} else if("action.cn.iyd.book.download".equals(action)){
			service.log("mMainReceiver ACTION_BOOK_DOWNLOAD");
			// The default of -1 applies when the extra is absent, so such an intent never matches
			// the status checked next.
			int status = intent.getIntExtra("status", -1);
			String bookID = intent.getStringExtra("bookId");
			if(status == 11){
				service.log("mMainReceiver STATUS_CANCEL_DOWNLOAD ");
				// A held notification id for this book ends the cancel here, so the closing log
				// line is skipped.
				if(BookDownLoadUtil.containsNotificationId(bookID)){
					service.log("mMainReceiver onPayFinished mAllChapterListDownloadBookList contains");
					return;
				}else{
					// Cancellation goes through newly made downloader instances rather than ones
					// kept by this receiver.
					CMPackageDownloader downloader = new CMPackageDownloader();
					downloader.cancelNetConnect();

					BookDownloader bookDownloader = new BookDownloader();
					bookDownloader.cancelDownload(service, bookID);
					
					BookDownLoadUtil.setFlag(bookID, false);
				}
			}
		}

		service.log("mMainReceiver end");
	}

}
