/*
 * Second step of the add-shelf flow. When a menu item is acted on, it fetches the cloud settings
 * from the CloudSyncManager app instance. It then shows an AddShelfMenuPopup at the bottom,
 * anchored to the view the click listener was built with.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class AddShelfPopup extends ShelfMenu {

	final AddShelfClickListener parent;

	AddShelfPopup(AddShelfClickListener listener, Context ctx,
			BookShelfView bookShelfView) {
		super(ctx, bookShelfView);
		this.parent = listener;
	}

	@Override
	public void onItemAction() {
		CloudSettingsManager settingsManager = CloudSyncManager
				.getInstanceFromApp().getSettingsSync();
		AddShelfMenuPopup popMenu = new AddShelfMenuPopup(this, parent.shelf.mContext,
				settingsManager);
		popMenu.showAtBottom(parent.anchorView, 0);
	}
	
}
