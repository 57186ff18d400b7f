/*
 * Shelf more menu whose item action reads the cloud settings from the app's CloudSyncManager and
 * shows a ShelfMoreCloudCallback at the bottom of the anchor view kept by its
 * ShelfMoreClickListener owner.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class ShelfMorePopup extends ShelfMenu {
   final ShelfMoreClickListener owner;

   ShelfMorePopup(ShelfMoreClickListener owner, Context context, BookShelfView view) {
      super(context, view);
      this.owner = owner;
   }

   @Override
   public void onItemAction() {
      CloudSettingsManager settings = CloudSyncManager.getInstanceFromApp().getSettingsSync();
      (new ShelfMoreCloudCallback(this, this.owner.shelf.mContext, settings)).showAtBottom(this.owner.anchorView, 0);
   }
}
