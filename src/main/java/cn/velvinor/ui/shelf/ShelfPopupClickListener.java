/*
 * Collects the shelf's current selection per shelf style, as the menu listener does. It then opens
 * the delete dialog, or shows a short toast when nothing is selected.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.CustomToast;

import java.util.List;

class ShelfPopupClickListener implements View.OnClickListener {

    final ComBinedBookShelfView view;

    ShelfPopupClickListener(ComBinedBookShelfView icombinedbookshelfview) {
        super();
        view = icombinedbookshelfview;
    }

    public void onClick(View v) {
        ShelfStyle shelfStyle = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (shelfStyle == ShelfStyle.MODERN) {
            // With no grid view, selectedBooks keeps its earlier contents instead of being
            // cleared.
            if (view.gridShelf2 != null) {
                ShelfAdapter4 adapter4 = view.gridShelf2.getGridAdapter();
                if (adapter4 != null) {
                    List checkList = adapter4.getSelectedItems();
                    view.selectedBooks.clear();
                    if (checkList != null && checkList.size() > 0)
                        view.selectedBooks.addAll(checkList);
                } else {
                    view.selectedBooks.clear();
                }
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
        // The check runs on whatever selectedBooks holds, including a selection left over from
        // another style. An empty one gives a fixed toast, and a non-empty one opens the delete
        // dialog with argument 0.
        if (view.selectedBooks != null && view.selectedBooks.size() == 0) {
            CustomToast.makeText("没有选中任何图书", Toast.LENGTH_SHORT).show();
        } else {
            view.deleteDialog.show(0);
        }
    }
}
