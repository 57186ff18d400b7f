/*
 * Toggles between selecting and clearing every book on the shelf that the current shelf style
 * shows: the grid adapter for MODERN, the list adapter for SOCIAL. The button's own text decides
 * the direction, so the label is the only toggle state kept. Under any other style only the label
 * changes, and a missing shelf or adapter is skipped without error.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;

/**
 * Handles select-all / deselect-all toggle for grid/list shelf.
 */
class SelectAllClickListener3 implements View.OnClickListener {
    final ComBinedBookShelfView shelfView;

    SelectAllClickListener3(ComBinedBookShelfView shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void onClick(View v) {
        String selectAllStr = "\u5168\u9009"; // "全选"
        String deselectAllStr = "\u53D6\u6D88\u5168\u9009"; // "取消全选"
        // Any text other than the select-all label, including the deselect label, sends the click
        // to the clearing branch.
        if (shelfView.selectAllButton.getText().equals(selectAllStr)) {
            shelfView.selectAllButton.setText(deselectAllStr);
            // The style is read again on each click, so a style change between two clicks is
            // followed by the next one.
            ShelfStyle shelfStyle = CloudSyncManager.getInstanceFromApp()
                    .getSettingsSync().getShelfStyle();
            if (shelfStyle == ShelfStyle.MODERN) {
                if (shelfView.gridShelf2 != null) {
                    ShelfAdapter4 adapter4 = shelfView.gridShelf2.getGridAdapter();
                    if (adapter4 != null) {
                        adapter4.selectAll();
                    }
                }
            } else if (shelfStyle == ShelfStyle.SOCIAL) {
                if (shelfView.listShelf2 != null) {
                    ShelfAdapter2 adapter2 = shelfView.listShelf2.getListAdapter();
                    if (adapter2 != null) {
                        adapter2.selectAll();
                    }
                }
            }
        } else {
            // The label is reset before clearing, so it changes even when no adapter is present to
            // clear.
            shelfView.selectAllButton.setText(selectAllStr);
            ShelfStyle shelfStyle = CloudSyncManager.getInstanceFromApp()
                    .getSettingsSync().getShelfStyle();
            if (shelfStyle == ShelfStyle.MODERN) {
                if (shelfView.gridShelf2 != null) {
                    ShelfAdapter4 adapter4 = shelfView.gridShelf2.getGridAdapter();
                    if (adapter4 != null) {
                        // The grid and list adapters name their clearing calls differently, so
                        // each style needs its own branch.
                        adapter4.clearSelection();
                    }
                }
            } else if (shelfStyle == ShelfStyle.SOCIAL) {
                if (shelfView.listShelf2 != null) {
                    ShelfAdapter2 adapter2 = shelfView.listShelf2.getListAdapter();
                    if (adapter2 != null) {
                        adapter2.clearChecked();
                    }
                }
            }
        }
    }
}
