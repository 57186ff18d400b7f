/*
 * Reports a selected book by broadcasting the book download action from the activity, with status
 * 11 and the book id as extras.
 */
package cn.velvinor.app;

import android.content.Intent;

class DownloadStatusSenderD implements BookSelectListener {

	final IydBaseActivity activity;
	
	DownloadStatusSenderD(IydBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBookSelected(String bookId) {
		Intent intent = new Intent();
		intent.setAction("action.cn.iyd.book.download");
		intent.putExtra("status", 11);
		// This is the bookId key that BookDownloadReceiver expects.
		intent.putExtra("bookId", bookId);
		activity.sendBroadcast(intent);
	}

}
