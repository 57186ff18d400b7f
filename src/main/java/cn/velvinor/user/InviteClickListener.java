/*
 * When clicked, tells the invite fragment to open its share page.
 */
package cn.velvinor.user;

import android.view.View;

class InviteClickListener implements View.OnClickListener{

	final InviteFragment host;

	InviteClickListener(InviteFragment fragment) {
		this.host = fragment;
	}

	public void onClick(View view) {
		host.openShare();
	}
	
}
