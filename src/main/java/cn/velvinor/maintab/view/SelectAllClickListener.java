/*
 * Toggles select-all for the active shelf layout and uses the button's own label as the state.
 * When the label reads "全选", it flips and every item in the active adapter is selected. Otherwise
 * the label flips back and the selection is cleared. The adapter is chosen as in the menu
 * listeners: grid for MODERN, and last-read or list for SOCIAL by the current tag. Only the
 * adapters' selections change here; selectedBooks is never touched.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.shelf.GridShelfAdapter;
import cn.velvinor.ui.shelf.LastReadShelfAdapter;
import cn.velvinor.ui.shelf.ListShelfAdapter;
import cn.velvinor.user.UserPrefs;

class SelectAllClickListener implements View.OnClickListener {
    final BookShelfView shelfView;

    SelectAllClickListener(BookShelfView shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void onClick(View view) {
        // The label is compared with this exact literal, so any other label text takes the
        // clearing branch.
        if (((shelfView.selectAllButton.getText().equals("全选")))) {
            // The label changes before the style is read, so it flips even when there is no
            // adapter to select in.
            shelfView.selectAllButton.setText("取消全选");
            // A style other than MODERN or SOCIAL selects nothing, although the label has already
            // flipped.
            final ShelfStyle shelfStyle = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
            if (shelfStyle == ShelfStyle.MODERN) {
                if (shelfView.gridShelf != null) {
                    final GridShelfAdapter grid = shelfView.gridShelf.getGridAdapter();
                    if (grid != null) {
                        grid.selectAll();
                    }
                }
            } else if (shelfStyle == ShelfStyle.SOCIAL) {
                // The tag comparison ignores case.
                if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurSelTag())) {
                    if (shelfView.lastReadShelf != null) {
                        final LastReadShelfAdapter dlr = shelfView.lastReadShelf.getLastReadAdapter();
                        if (dlr != null) {
                            dlr.selectAll();
                        }
                    }
                } else {
                    if (shelfView.listShelf != null) {
                        final ListShelfAdapter list = shelfView.listShelf.getListAdapter();
                        if (list != null) {
                            list.selectAll();
                        }
                    }
                }
            }
        } else {
            // The label is reset first, so it flips back even when no adapter exists to clear.
            shelfView.selectAllButton.setText("全选");
            final ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
            if (style == ShelfStyle.MODERN) {
                if (shelfView.gridShelf != null) {
                    final GridShelfAdapter grid = shelfView.gridShelf.getGridAdapter();
                    if (grid != null) {
                        grid.clearSelection();
                    }
                }
            } else if (style == ShelfStyle.SOCIAL) {
                if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurSelTag())) {
                    if (shelfView.lastReadShelf != null) {
                        final LastReadShelfAdapter dlr = shelfView.lastReadShelf
                                .getLastReadAdapter();
                        if (dlr != null) {
                            // The last-read adapter clears through clearChecked, matching its
                            // getCheckedBooks, while the grid and list adapters use
                            // clearSelection.
                            dlr.clearChecked();
                        }
                    }
                } else {
                    if (shelfView.listShelf != null) {
                        final ListShelfAdapter list = shelfView.listShelf
                                .getListAdapter();
                        if (list != null) {
                            list.clearSelection();
                        }
                    }
                }
            }
        }
    }
}
