/*
 * Dialog dismiss listener that calls the panel's cancelRequests, so requests for the panel stop
 * when its dialog closes.
 */
package cn.velvinor.ui.member.toc;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final MemberTocPanel panel;

	DismissListener(MemberTocPanel panel) {
		this.panel = panel;
	}

	public void onDismiss(DialogInterface dialog) {
		this.panel.cancelRequests();
	}
}
