/*
 * Switches the member shelf to the my_note category when that tab is not already active. It shows
 * the loading dialog, highlights the title button, stores the new tag, tells
 * MemberShelfView.current about the new category, renames the header and does a full reload. It
 * relies on MemberShelfView.current being set.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class ChangeCategoryAndNotifyClickListener implements View.OnClickListener {
	final MemberGridViewShelf shelf;

	final Context context;

	ChangeCategoryAndNotifyClickListener(MemberGridViewShelf shelf,
			Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		String tabName = UserPrefs.getCurMemberSelTag();
		// Comparing with the stored tag keeps a click on the active tab from reloading again. The
		// tag is stored before refreshShelf runs because refreshShelf reads it to pick the shelf
		// view.
		if (!context.getString(R.string.my_note).equals(tabName)) {
			MemberShelfView.current.showLoadingDialog();
			shelf.highlightSortButton(context, shelf.titleButton);
			UserPrefs.setCurMemberSelTag(context
					.getString(R.string.my_note));
			MemberShelfView.current.onCategoryChanged(context
					.getString(R.string.my_note));
			if (shelf.headerView != null) {
				shelf.headerView.refreshName();
			}
			MemberShelfView.current.refreshShelf(true);
		}
		// The hidden layout is closed whether or not the category changed.
		shelf.hiddenLayout.setVisibility(View.GONE);
	}
}
