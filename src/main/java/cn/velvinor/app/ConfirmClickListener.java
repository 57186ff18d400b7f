/*
 * Click handler for a DownloadProgressDialog: if the dialog has a listener, it passes the dialog's
 * message to it as the selected book id, then always dismisses the dialog.
 */
package cn.velvinor.app;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	
	final DownloadProgressDialog dialog;

	ConfirmClickListener(DownloadProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener != null)
			dialog.listener.onBookSelected(dialog.message);
		dialog.dismiss();
	}
}
