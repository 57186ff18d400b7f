/*
 * Click handler that calls finishWithResult(false) on the downloadDialog it was built with.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {

	final downloadDialog dialog;

	DialogCancelListener(downloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finishWithResult(false);
	}
}
