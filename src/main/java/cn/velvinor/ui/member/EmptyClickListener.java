/*
 * Click listener that keeps a MemberCardPage reference and does nothing when clicked.
 */
package cn.velvinor.ui.member;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final MemberCardPage owner;

	EmptyClickListener(MemberCardPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) { }
}
