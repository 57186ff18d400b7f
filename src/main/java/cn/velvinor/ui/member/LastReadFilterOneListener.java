/*
 * Click handler for the last-read shelf that selects the tag R.string.ss_bookself_shelf_latetest
 * and highlights the recent button.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class LastReadFilterOneListener implements View.OnClickListener {

	final MemberLastReadListViewShelf listShelf;
	final Context context;
	LastReadFilterOneListener(MemberLastReadListViewShelf shelf, Context context) {
		listShelf = shelf;
		this.context = context;
	}
	
	@Override
	public void onClick(View view) {
		String load = UserPrefs.getCurMemberSelTag();
		// Only a change of tag triggers the loading dialog, the UserPrefs update, the header
		// rename and a full shelf refresh. Clicking the active filter only closes the panel.
		if (!context.getString(
				R.string.ss_bookself_shelf_latetest).equals(load)) {
			MemberShelfView.current.showLoadingDialog();
			listShelf.highlightSortButton(context, listShelf.recentButton);
			UserPrefs.setCurMemberSelTag(context.getString(R.string.ss_bookself_shelf_latetest));
			listShelf.headerView.refreshName();
			MemberShelfView.current.refreshShelf(true);
		}
		listShelf.hiddenLayout.setVisibility(View.GONE);
	}

}
