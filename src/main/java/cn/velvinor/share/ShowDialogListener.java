package cn.velvinor.share;

import android.view.View;

/**
 * Opens the fragment's share dialog. shareDialog must exist by the time of the click.
 */
class ShowDialogListener implements View.OnClickListener {
	final ShareFragment owner;

	ShowDialogListener(ShareFragment froot) {
		this.owner = froot;
	}

	@Override
	public void onClick(View v) {
		this.owner.shareDialog.show();
	}
}
