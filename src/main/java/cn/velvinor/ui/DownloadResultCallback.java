package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.webreader.bookload.ImportListener;

/**
 * Finishes an imported ".iyde" book: registers it on the shelf and notifies the host handlers.
 */
class DownloadResultCallback implements ImportListener {

	final DownloadChangeListener2 outer;
	final ExtractResult taskInfo;

		 DownloadResultCallback(DownloadChangeListener2 paramDownloadChangeListener2, ExtractResult paramExtractResult) {
			 this.outer = paramDownloadChangeListener2;
			 this.taskInfo = paramExtractResult;
		 }

		 @Override
		 public void onStage(String paramString, cn.velvinor.webreader.bookload.BookInfo paramBookInfo) {
			 // Only the "end" stage is acted on. A null book still sends message 999 with the
			 // downloader's id so the waiting side is released.
			 if ("end".equals(paramString)) {
				 if (paramBookInfo == null) {
					 Message localMessage2 = Message.obtain();
					 localMessage2.what = 999;
					 localMessage2.obj = this.outer.downloader.bookId;
					 this.outer.downloader.host.handler.sendMessage(localMessage2);
					 return;
				 }
				 // The cover path comes from the extraction done before unpacking.
				 this.outer.downloader.addBookToShelf(paramBookInfo, this.outer.downloader.host.getBookPath(paramBookInfo.bookId), this.taskInfo.coverPath);
				 ShelfUtils.notifyShelfRefresh(this.outer.downloader.host.mContext, true);
				 Message localMessage1 = Message.obtain();
				 localMessage1.what = 999;
				 localMessage1.obj = paramBookInfo.bookId;
				 this.outer.downloader.host.handler.sendMessage(localMessage1);
				 Message localMessage3 = this.outer.downloader.host.messageHandler.obtainMessage();
				 localMessage3.what = 0;
				 localMessage3.obj = (this.outer.downloader.bookName + this.outer.downloader.host.mContext.getString(R.string.str_shelf_download_accomplish));
				 localMessage3.sendToTarget();
			 }
		 }

		 @Override
		 public void onProgress(int paramInt1, int paramInt2) {
		 }
	 }
