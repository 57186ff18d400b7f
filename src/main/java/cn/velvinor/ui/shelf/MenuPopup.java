/*
 * Shelf menu created by MenuClickListener. Its item action gets the cloud settings from the app's
 * CloudSyncManager and opens a MenuLoginPopup at the bottom of the anchor view that listener
 * keeps.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class MenuPopup extends ShelfMenu {
	final MenuClickListener parent;

    MenuPopup(MenuClickListener parent,
              Context context, BookShelfView listener) {
		super(context, listener);
		this.parent = parent;
	}

	@Override
	public void onItemAction() {
		CloudSettingsManager settingsManager = CloudSyncManager.getInstanceFromApp()
				.getSettingsSync();
        // The login popup reaches the header's context through parent.parent, so it needs this
        // popup to stay linked to its click listener.
        new MenuLoginPopup(this,
				parent.headerView.mContext, settingsManager).showAtBottom(parent.anchorView, 0);
	}
	
}
