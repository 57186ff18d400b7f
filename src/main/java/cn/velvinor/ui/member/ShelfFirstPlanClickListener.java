/*
 * Handles a tap on the first shelf option. If that option is not already the stored member tag, it
 * shows the loading dialog, highlights titleButton, stores the tag and tells MemberShelfView the
 * category changed. It then refreshes the header name and reloads the shelf. The hidden layout is
 * closed in every case.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class ShelfFirstPlanClickListener implements View.OnClickListener {
	final Context context;
	final MemberListViewShelf shelf;
	
	ShelfFirstPlanClickListener(MemberListViewShelf shelf , Context context) {
		this.shelf = shelf;
		this.context = context;
	}
	
	public void onClick(View v) {
		String oldTAG = UserPrefs.getCurMemberSelTag();
		// Tapping the option that is already selected skips the reload and only closes the layout.
		if (!context.getString(R.string.shelf_first_sel).equals(oldTAG)) {
			MemberShelfView.current.showLoadingDialog();
			shelf.highlightSortButton(context, shelf.titleButton);
			UserPrefs.setCurMemberSelTag(context.getString(R.string.shelf_first_sel));
			// Of the three option listeners, only this one calls onCategoryChanged.
			MemberShelfView.current.onCategoryChanged(context.getString(R.string.shelf_first_sel));
			if(shelf.headerView != null){
				shelf.headerView.refreshName();
			}
			MemberShelfView.current.refreshShelf(true);
		}
        shelf.hiddenLayout.setVisibility(View.GONE);
	}
}
