/*
 * Loads the shelf preview books off the UI thread and hands them to the last-read shelf's handler
 * as a message with what set to 1.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import java.util.List;

class LoadShelfThread2 extends Thread {
	final CombinedLastReadListViewShelf shelf;

	LoadShelfThread2(CombinedLastReadListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		List books = ShelfUtils.getShelfPreviewBooks(shelf.mContext);
		Message message = new Message();
		message.what = 1;
		message.obj = books;
		shelf.mHandler.sendMessage(message);
	}
}
