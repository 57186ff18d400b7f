/*
 * Shelf menu bound to a MemberPopupHost. Its item action reads sync settings from the app-wide
 * CloudSyncManager and shows a BookListRefreshCallback at the bottom of the host's view, with
 * offset zero.
 */
package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class MemberCloudPopup extends ShelfMenu {
	final MemberPopupHost owner;

	MemberCloudPopup(MemberPopupHost owner, Context context, BookShelfView shelfView) {
		super(context, shelfView);
		this.owner = owner;
	}

	@Override
	public void onItemAction() {
		CloudSettingsManager settings = CloudSyncManager.getInstanceFromApp().getSettingsSync();
		new BookListRefreshCallback(this, owner.adapter.mContext, settings).showAtBottom(owner.view, 0);
	}
}
