/*
 * Routes each received broadcast to the fragment cached under the intent's book id, and that
 * fragment then handles the whole intent itself.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookDownloadReceiver extends BroadcastReceiver {
	
	final IydBaseActivity activity;
	
	BookDownloadReceiver(IydBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String bookId = intent.getStringExtra("bookId");
		// A missing or empty book id is ignored. A book id with no cached fragment also drops the
		// intent.
		if (bookId != null && !bookId.equals("")) {
			IntentCallback fragCallback = (IntentCallback) activity.fragmentCache.get(bookId);
			if (fragCallback != null) {
				fragCallback.handleIntent(intent);
			}
		}
	}
}
