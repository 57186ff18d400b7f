/*
 * Edit popup opened from the shelf menu and backed by a CloudSettingsManager. When its result
 * reports saved, it asks ShelfUtils to refresh the shelf with false.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.ui.EditPopup;

class MenuLoginPopup extends EditPopup {
	final MenuPopup parent;

    MenuLoginPopup(MenuPopup parent,
                   Context context, CloudSettingsManager manager) {
		super(context, manager);
		this.parent = parent;
	}

	@Override
	public void onResult(boolean saved) {
		// An unsaved result does nothing.
		if(saved) {
			ShelfUtils.notifyShelfRefresh(parent.parent.headerView.mContext, false);
		}
	}
	
}
