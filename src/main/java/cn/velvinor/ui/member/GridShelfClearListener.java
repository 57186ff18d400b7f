/*
 * Click handler that switches the grid shelf to the filter tag stored under R.string.ss_iyd. If
 * that tag isn't already selected, it shows the loading dialog, highlights the status button,
 * saves the tag, renames the header when one exists and reloads the shelf.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class GridShelfClearListener implements View.OnClickListener {

	final Context context;
	final MemberGridViewShelf gridShelf;

	GridShelfClearListener(MemberGridViewShelf gridShelf, Context context) {
		this.gridShelf = gridShelf;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		String clear = UserPrefs.getCurMemberSelTag();
		if (!context.getString(R.string.ss_iyd).equals(clear)) {
			MemberShelfView.current.showLoadingDialog();
			gridShelf.highlightSortButton(context, gridShelf.statusButton);
			UserPrefs.setCurMemberSelTag(context.getString(R.string.ss_iyd));
			if (null != gridShelf.headerView) {
				gridShelf.headerView.refreshName();
			}
			MemberShelfView.current.refreshShelf(true);
		}
		// Runs on every click, so the filter panel closes even when nothing changed.
		gridShelf.hiddenLayout.setVisibility(View.GONE);
	}

}
