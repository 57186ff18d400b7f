/*
 * When clicked, tells the invite fragment to close its page through closePage.
 */
package cn.velvinor.user;

import android.view.View;

class InviteLayoutClickListener implements View.OnClickListener{
	final InviteFragment host;

	InviteLayoutClickListener(InviteFragment fragment) {
		this.host = fragment;
	}

	public void onClick(View view) {
		host.closePage();
	}
}
