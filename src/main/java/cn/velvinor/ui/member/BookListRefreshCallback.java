/*
 * Edit popup opened by MemberCloudPopup. When its result asks for a refresh, it notifies the shelf
 * through the context of the host adapter that its owner holds.
 */
package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.ui.EditPopup;
import cn.velvinor.ui.shelf.ShelfUtils;

class BookListRefreshCallback extends EditPopup {
	final MemberCloudPopup owner;

	BookListRefreshCallback(MemberCloudPopup owner, Context context, CloudSettingsManager settings) {
		super(context, settings);
		this.owner = owner;
	}

	@Override
	public void onResult(boolean isRefresh) {
		// A false result leaves the shelf as it is.
		if (isRefresh) {
			ShelfUtils.notifyShelfRefresh(owner.owner.adapter.mContext, false);
		}
	}
}
