/*
 * Edit popup shown by CloudPopup; on a refresh result it notifies the shelf, reaching the member
 * page context through the popup's parent listener.
 */
package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.ui.EditPopup;
import cn.velvinor.ui.shelf.ShelfUtils;

class CloudRefreshCallback extends EditPopup {
	final CloudPopup popup;

	CloudRefreshCallback(CloudPopup popup, Context mContext, CloudSettingsManager settings) {
		super(mContext, settings);
		this.popup = popup;
	}

	@Override
	public void onResult(boolean isRefresh) {
		if (isRefresh) {
			ShelfUtils.notifyShelfRefresh(popup.parentListener.memberPage.mContext, false);
		}
	}
}
