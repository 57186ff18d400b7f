/*
 * Click handler that forwards the share button press to the owning fragment's doShare.
 */
package cn.velvinor.share;

import android.view.View;

class ShareButtonListener implements View.OnClickListener {
	final ShareFragment owner;

	ShareButtonListener(ShareFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.doShare();
	}
}
