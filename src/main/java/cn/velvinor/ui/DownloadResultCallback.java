/*
 * Importer callback for .iyde downloads that acts only on the "end" stage and ignores progress. A
 * null book means the import failed, and only a message with what 999 and the downloader's book id
 * is sent. Otherwise the book is added to the shelf with the extracted cover and the shelf is
 * refreshed. Then the 999 message is sent with the imported id and a completion toast message is
 * queued.
 */
package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.webreader.bookload.ImportListener;

class DownloadResultCallback implements ImportListener {

	final DownloadChangeListener2 outer;
	final ExtractResult taskInfo;

		 DownloadResultCallback(DownloadChangeListener2 outer, ExtractResult taskInfo) {
			 this.outer = outer;
			 this.taskInfo = taskInfo;
		 }

		 @Override
		 public void onStage(String stage, cn.velvinor.webreader.bookload.BookInfo book) {
			 if ("end".equals(stage)) {
				 if (book == null) {
					 Message message = Message.obtain();
					 message.what = 999;
					 message.obj = this.outer.downloader.bookId;
					 this.outer.downloader.host.handler.sendMessage(message);
					 return;
				 }
				 this.outer.downloader.addBookToShelf(book, this.outer.downloader.host.getBookPath(book.bookId), this.taskInfo.coverPath);
				 ShelfUtils.notifyShelfRefresh(this.outer.downloader.host.mContext, true);
				 Message doneMessage = Message.obtain();
				 doneMessage.what = 999;
				 doneMessage.obj = book.bookId;
				 this.outer.downloader.host.handler.sendMessage(doneMessage);
				 // The toast text is the downloader's bookName followed by the completion string.
				 Message toastMessage = this.outer.downloader.host.messageHandler.obtainMessage();
				 toastMessage.what = 0;
				 toastMessage.obj = (this.outer.downloader.bookName + this.outer.downloader.host.mContext.getString(R.string.str_shelf_download_accomplish));
				 toastMessage.sendToTarget();
			 }
		 }

		 @Override
		 public void onProgress(int current, int total) {
		 }
	 }
