package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserPrefs;

/**
 * Switches the shelf to the "全部" tag, then shows the sync dialog and reloads the current shelf
 * view if one exists.
 */
class SelectAllClickListener implements View.OnClickListener {
	final CombinedLastReadListViewShelf shelf;

	SelectAllClickListener(CombinedLastReadListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		UserPrefs.setCurSelTag("全部");
		if(BookShelfView.current != null){
			BookShelfView.current.showSyncDialog();
			BookShelfView.current.refreshShelf(true);
		}
		
	}

}
