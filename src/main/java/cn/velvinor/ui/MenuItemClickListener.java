/*
 * Click handler for ShelfMenu's list that picks an action by row position, in the order buildItems
 * adds the labels. Position 0 starts a sync, 1 toggles the shelf style, 2 toggles the entry mode,
 * and 3 calls onItemAction. After every click, including positions outside 0–3, the menu popup is
 * dismissed.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.member.MemberShelfView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ShelfMenu shelfMenu;

    MenuItemClickListener(ShelfMenu shelfMenu) {
        this.shelfMenu = shelfMenu;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            this.shelfMenu.startSync();
        } else if (position == 1) {
            // Only SOCIAL turns into MODERN; any other style becomes SOCIAL. Each shelf view that
            // currently exists is then reloaded so it redraws in the new style.
            CloudSettingsManager settings = CloudSyncManager.getInstanceFromApp().getSettingsSync();
            if (settings.getShelfStyle() == ShelfStyle.SOCIAL) {
                settings.saveShelfStyle(ShelfStyle.MODERN);
            } else {
                settings.saveShelfStyle(ShelfStyle.SOCIAL);
            }
            if (BookShelfView.current != null) {
                BookShelfView.current.reloadShelf();
            }
            if (MemberShelfView.current != null) {
                MemberShelfView.current.refreshShelfFull();
            }
        } else if (position == 2) {
            // If shelfMode is neither SHELF nor WEB, it is saved unchanged and text stays null.
            String text = null;
            if (this.shelfMenu.shelfMode == EntryPosition.SHELF) {
                this.shelfMenu.shelfMode = EntryPosition.WEB;
                text = this.shelfMenu.mContext.getString(R.string.title_switch_to_store_mode);
            } else if (this.shelfMenu.shelfMode == EntryPosition.WEB) {
                this.shelfMenu.shelfMode = EntryPosition.SHELF;
                text = this.shelfMenu.mContext.getString(R.string.title_switch_to_shelf_mode);
            }
            this.shelfMenu.cloudManager.saveEntryPosition(this.shelfMenu.shelfMode);
            CustomToast.makeText(text, Toast.LENGTH_SHORT).show();
        } else if (position == 3) {
            this.shelfMenu.onItemAction();
        }
        this.shelfMenu.popupWindow.dismiss();
    }
}
