/*
 * Opens the book list popup for the books currently selected on the shelf. The synced shelf style
 * decides where the selection comes from. MODERN style uses the grid adapter's selected items,
 * SOCIAL style uses the list adapter's checked items, and a missing adapter empties the selection.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.BookListPopup;

import java.util.List;

class ShelfMenuClickListener2 implements View.OnClickListener {

    final ComBinedBookShelfView view;

    ShelfMenuClickListener2(ComBinedBookShelfView icombinedbookshelfview) {
        super();
        view = icombinedbookshelfview;
    }

    public void onClick(View v) {
        ShelfStyle shelfStyle = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (shelfStyle == ShelfStyle.MODERN) {
            ShelfAdapter4 adapter4 = view.gridShelf2.getGridAdapter();
            if (adapter4 != null) {
                List checkList = adapter4.getSelectedItems();
                view.selectedBooks.clear();
                // selectedBooks is cleared first, so a null or empty result leaves nothing
                // selected.
                if (checkList != null && checkList.size() > 0)
                    view.selectedBooks.addAll(checkList);
            } else {
                view.selectedBooks.clear();
            }
        } else if (shelfStyle == ShelfStyle.SOCIAL && view.listShelf2 != null) {
            ShelfAdapter2 adapter2 = view.listShelf2.getListAdapter();
            if (adapter2 != null) {
                List checkList = adapter2.getCheckedItems();
                view.selectedBooks.clear();
                if (checkList != null && checkList.size() > 0)
                    view.selectedBooks.addAll(checkList);
            } else {
                view.selectedBooks.clear();
            }
        }
        (new BookListPopup(view.context, null, view.selectedBooks)).showAtBottom(view.getView(), 0);
    }
}
