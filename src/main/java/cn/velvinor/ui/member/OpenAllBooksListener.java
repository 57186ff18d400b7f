/*
 * Click handler that saves "全部" as the member shelf tag and then replaces the current fragment
 * with MemberFragment. The tag is stored before the replace, and mContext must be an
 * IydBaseActivity.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.user.UserPrefs;

class OpenAllBooksListener implements View.OnClickListener {

	final MemberLastReadListViewShelf listShelf;
	
	OpenAllBooksListener(MemberLastReadListViewShelf shelf) {
		this.listShelf = shelf;
	}
	
	@Override
	public void onClick(View view) {
		UserPrefs.setCurMemberSelTag("全部");
		((IydBaseActivity)listShelf.mContext).replaceFragment(MemberFragment.class, "MemberShelfFragment", true, null);
	}

}
