/*
 * Click listener that starts the panel's downloadBook on any tap of the view it is attached to.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final MemberTocPanel panel;

	ButtonClickListener(MemberTocPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		this.panel.downloadBook();
	}
}
