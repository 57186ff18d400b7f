/*
 * Click handler that calls finishWithResult(true) on the downloadDialog it was built with.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {

	final downloadDialog dialog;

	DialogConfirmListener(downloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finishWithResult(true);
	}
}
