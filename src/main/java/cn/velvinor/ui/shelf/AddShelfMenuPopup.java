/*
 * An EditPopup opened by AddShelfPopup that asks for a shelf refresh when the edit was saved,
 * reaching the shelf's context through the click listener. A cancelled edit changes nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.ui.EditPopup;

class AddShelfMenuPopup extends EditPopup {
		final AddShelfPopup parent;

		AddShelfMenuPopup(AddShelfPopup addShelfPopup, Context context,
				CloudSettingsManager cloudSettingsManager) {
			super(context, cloudSettingsManager);
			this.parent = addShelfPopup;
		}

		@Override
		public void onResult(boolean saved) {
			if (saved) {
				ShelfUtils.notifyShelfRefresh(parent.parent.shelf.mContext, false);
			}
		}
	}
