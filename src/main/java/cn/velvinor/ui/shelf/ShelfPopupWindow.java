/*
 * Shelf menu opened by ShowPopupClickListener. When an item action fires, it builds an edit popup
 * with the current sync settings and shows it at the bottom of the same anchor view the menu
 * dropped from.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.EditPopup;
import cn.velvinor.ui.ShelfMenu;

class ShelfPopupWindow extends ShelfMenu {
    final ShowPopupClickListener outer;

    ShelfPopupWindow(ShowPopupClickListener outer, Context context, BookShelfView bsv) {
        super(context, bsv);
        this.outer = outer;
    }

    @Override
    public void onItemAction() {
        CloudSettingsManager settings =
                CloudSyncManager.getInstanceFromApp().getSettingsSync();
        // The popup gets this menu so it can reach the host context through outer when it
        // refreshes the shelf.
        EditPopup editDialog = new ShelfDialog(this, outer.owner.mContext, settings);
        editDialog.showAtBottom(outer.anchorView, 0);
    }
}
