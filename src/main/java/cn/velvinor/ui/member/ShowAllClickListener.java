/*
 * Sets the current member category tag to "全部" and then replaces the fragment with MemberFragment
 * under the tag "MemberShelfFragment". The tag is stored first so the new fragment can read it.
 * shelf.mContext must be an IydBaseActivity, or the cast throws.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.user.UserPrefs;

class ShowAllClickListener implements View.OnClickListener {
	final MemberGridViewShelf shelf;

	ShowAllClickListener(MemberGridViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		UserPrefs.setCurMemberSelTag("全部");
		((IydBaseActivity) shelf.mContext).replaceFragment(
				MemberFragment.class, "MemberShelfFragment",
				true, null);
	}
}
