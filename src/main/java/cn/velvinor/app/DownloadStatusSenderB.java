/*
 * On book selection, sends a book download broadcast through the activity with status 11 and the
 * chosen book id attached.
 */
package cn.velvinor.app;

import android.content.Intent;

class DownloadStatusSenderB implements BookSelectListener {
	final IydBaseActivity activity;
	
	DownloadStatusSenderB(IydBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBookSelected(String bookId) {
		Intent intent = new Intent();
		intent.setAction("action.cn.iyd.book.download");
		intent.putExtra("status", 11);
		// The bookId key matches the extra that BookDownloadReceiver looks up.
		intent.putExtra("bookId", bookId);
		activity.sendBroadcast(intent);
	}
}
