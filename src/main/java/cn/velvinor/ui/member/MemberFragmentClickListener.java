/*
 * Forwards taps on the fragment's edit area to onEditClicked, which flips the shelf's edit mode.
 */
package cn.velvinor.ui.member;

import android.view.View;

class MemberFragmentClickListener implements View.OnClickListener {
	
	final MemberFragment fragment;

	MemberFragmentClickListener(MemberFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		fragment.onEditClicked();
	}
}
