/*
 * Switches the member shelf to the member_loaded_book category unless it is already selected. It
 * shows the loading dialog, highlights the recent button, stores the tag, refreshes the header
 * name and then asks MemberShelfView.current for a full reload.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class ChangeCategoryClickListener implements View.OnClickListener {
	final MemberGridViewShelf shelf;

	final Context context;

	ChangeCategoryClickListener(MemberGridViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		String tabName = UserPrefs.getCurMemberSelTag();
		// A click on the tab that is already active skips the reload. The tag must be stored
		// before refreshShelf, which reads it.
		if (!context.getString(R.string.member_loaded_book).equals(
				tabName)) {
			MemberShelfView.current.showLoadingDialog();
			shelf.highlightSortButton(context, shelf.recentButton);
			UserPrefs.setCurMemberSelTag(context.getString(
					R.string.member_loaded_book));
			if (shelf.headerView != null) {
				shelf.headerView.refreshName();
			}
			MemberShelfView.current.refreshShelf(true);
		}
		// The hidden layout closes in every case.
		shelf.hiddenLayout.setVisibility(View.GONE);
	}
}
