/*
 * Handles a tap on the third shelf option. If its tag differs from the stored one, it shows the
 * loading dialog, highlights statusButton, stores the tag, refreshes the header and reloads the
 * shelf; the hidden layout always closes.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class ShelfThirdPlanClickListener implements View.OnClickListener {
	final Context context;
	final MemberListViewShelf shelf;
	
	ShelfThirdPlanClickListener(MemberListViewShelf shelf , Context context) {
		this.shelf = shelf;
		this.context = context;
	}
	
	public void onClick(View v) {
		String oldTAG = UserPrefs.getCurMemberSelTag();
		// Reselecting the current option does no reload and only closes the layout.
		if (!context.getString(R.string.shelf_third_sel).equals(
				oldTAG)) {
			MemberShelfView.current.showLoadingDialog();
			shelf.highlightSortButton(context, shelf.statusButton);
			UserPrefs.setCurMemberSelTag(context.getString(R.string.shelf_third_sel));
			if(shelf.headerView != null){
				shelf.headerView.refreshName();
			}
			MemberShelfView.current.refreshShelf(true);
		}
		
		shelf.hiddenLayout.setVisibility(View.GONE);
	}
	
	
}
