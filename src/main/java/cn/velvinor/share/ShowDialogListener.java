/*
 * Click handler that opens the owning fragment's shareDialog.
 */
package cn.velvinor.share;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {
	final ShareFragment owner;

	ShowDialogListener(ShareFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		this.owner.shareDialog.show();
	}
}
