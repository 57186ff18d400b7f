/*
 * Runs when the loading dialog is dismissed: it cancels all of the sync task's pending requests
 * and restarts the loading spinner.
 */
package cn.velvinor.ui;

import android.content.DialogInterface;

class ProgressCallback implements DialogInterface.OnDismissListener {
	
	final InputPopup outer;
	
	ProgressCallback(InputPopup inputPopup) {
		outer=inputPopup;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(outer.syncTask!=null)
			outer.syncTask.cancelAll();
		if (outer.loadingDialog!=null)
			outer.loadingDialog.startLoading(outer.loadingDialog);
	}}
