/*
 * Cloud settings edit popup opened from the shelf's more menu; when it reports a change it calls
 * ShelfUtils.notifyShelfRefresh with false, reaching the shelf through ShelfMorePopup and its
 * ShelfMoreClickListener.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.ui.EditPopup;

class ShelfMoreCloudCallback extends EditPopup {
   final ShelfMorePopup owner;

   ShelfMoreCloudCallback(ShelfMorePopup shelfMorePopup, Context context, CloudSettingsManager settings) {
      super(context, settings);
      this.owner = shelfMorePopup;
   }

   @Override
   public void onResult(boolean changed) {
      if(changed) {
         ShelfUtils.notifyShelfRefresh(this.owner.owner.shelf.mContext, false);
      }

   }
}
