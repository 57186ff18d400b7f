/*
 * Shelf menu opened by BookShelfPopupClickListener; its item action shows a CloudRefreshCallback
 * popup at the bottom of the listener's anchor view.
 */
package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class CloudPopup extends ShelfMenu {
	final BookShelfPopupClickListener parentListener;

	CloudPopup(BookShelfPopupClickListener parentListener, Context context, BookShelfView shelfView) {
		super(context, shelfView);
		this.parentListener = parentListener;
	}

	@Override
	public void onItemAction() {
		// Sync settings are read from the app-wide CloudSyncManager on each action and passed to
		// the new edit popup.
		CloudSettingsManager settings = CloudSyncManager.getInstanceFromApp().getSettingsSync();
		new CloudRefreshCallback(this, parentListener.memberPage.mContext, settings).showAtBottom(parentListener.anchorView, 0);
	}
}
