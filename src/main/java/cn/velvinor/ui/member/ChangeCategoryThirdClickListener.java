/*
 * Switches the member shelf to the member_myreads category unless it is already selected. It shows
 * the loading dialog, highlights the author button, stores the tag, refreshes the header name and
 * then asks MemberShelfView.current for a full reload.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class ChangeCategoryThirdClickListener implements View.OnClickListener {
	final MemberGridViewShelf shelf;

	final Context context;

	ChangeCategoryThirdClickListener(MemberGridViewShelf shelf,
			Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		String tabName = UserPrefs.getCurMemberSelTag();
		// Re-selecting the active tab skips the reload. The tag is saved before refreshShelf reads
		// it.
		if (!context.getString(R.string.member_myreads).equals(
				tabName)) {
			MemberShelfView.current.showLoadingDialog();
			shelf.highlightSortButton(context, shelf.authorButton);
			UserPrefs.setCurMemberSelTag(context.getString(
					R.string.member_myreads));
			if (shelf.headerView != null) {
				shelf.headerView.refreshName();
			}
			MemberShelfView.current.refreshShelf(true);
		}
		// The hidden layout closes whether or not anything changed.
		shelf.hiddenLayout.setVisibility(View.GONE);
	}
}
