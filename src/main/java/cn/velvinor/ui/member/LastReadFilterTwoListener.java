/*
 * Same flow as LastReadFilterOneListener, but for the tag R.string.ss_bookself_shelf_paihang and
 * the title button.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class LastReadFilterTwoListener implements View.OnClickListener {

	final MemberLastReadListViewShelf listShelf;
	final Context context;
	
	LastReadFilterTwoListener(MemberLastReadListViewShelf shelf, Context context) {
		this.listShelf = shelf;
		this.context = context;
	}
	
	@Override
	public void onClick(View view) {
		String load = UserPrefs.getCurMemberSelTag();
		// The stored tag is compared first, so repeating the current choice neither reloads nor
		// shows the loading dialog.
		if (!context.getString(
				R.string.ss_bookself_shelf_paihang).equals(load)) {
			MemberShelfView.current.showLoadingDialog();
			listShelf.highlightSortButton(context, listShelf.titleButton);
			UserPrefs.setCurMemberSelTag(context.getString(R.string.ss_bookself_shelf_paihang));
			listShelf.headerView.refreshName();
			MemberShelfView.current.refreshShelf(true);
		}
		// Runs even when the tag was unchanged, so a click always closes the filter panel.
		listShelf.hiddenLayout.setVisibility(View.GONE);
	}
	
	
	
}
