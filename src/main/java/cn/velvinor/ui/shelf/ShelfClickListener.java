/*
 * On click, shows BookShelfView's sync dialog, sets the stored tag back to "全部" and asks for a
 * shelf refresh.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserPrefs;

class ShelfClickListener implements View.OnClickListener {
	
	final GridViewShelf shelf;
	
	ShelfClickListener(GridViewShelf shelf){
		this.shelf = shelf;
	}
	
	@Override
	public void onClick(View v) {
		BookShelfView.current.showSyncDialog();
		UserPrefs.setCurSelTag("全部");
		BookShelfView.current.refreshShelf(true);
	}
}
