/*
 * Handles a tap on the second shelf option. If its tag differs from the stored one, it shows the
 * loading dialog, highlights authorButton, stores the tag, refreshes the header name and reloads
 * the shelf; the hidden layout is always closed.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class ShelfSecondPlanClickListener implements View.OnClickListener {
	final Context context;
	final MemberListViewShelf shelf;
	
	ShelfSecondPlanClickListener(MemberListViewShelf shelf , Context context) {
		this.shelf = shelf;
		this.context = context;
	}
	
	public void onClick(View v) {
		String oldTAG = UserPrefs.getCurMemberSelTag();
		if (!context.getString(R.string.shelf_second_sel).equals(
				oldTAG)) {
			MemberShelfView.current.showLoadingDialog();
			shelf.highlightSortButton(context, shelf.authorButton);
			// The tag is stored before the header refresh and the reload, so both read the new
			// choice.
			UserPrefs.setCurMemberSelTag(context.getString(R.string.shelf_second_sel));
			if(shelf.headerView != null){
				shelf.headerView.refreshName();
			}
			MemberShelfView.current.refreshShelf(true);
		}
		
		shelf.hiddenLayout.setVisibility(View.GONE );
	}
	
	
}
