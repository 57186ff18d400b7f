/*
 * Click handler that gathers the current selection from the active shelf adapter into the shelf
 * view's shared selectedBooks list. It then either toasts that nothing is selected or shows the
 * shelf's delete dialog. Gathering mirrors BookListMenuListener: grid for MODERN, and last-read or
 * list for SOCIAL by the current tag, clearing before copying. ShelfOperationCallback deletes
 * shelfView.selectedBooks on confirm, which is the same list filled here.
 */
package cn.velvinor.maintab.view;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.shelf.GridShelfAdapter;
import cn.velvinor.ui.shelf.LastReadShelfAdapter;
import cn.velvinor.ui.shelf.ListShelfAdapter;
import cn.velvinor.user.UserPrefs;

import java.util.List;

class SelectedBooksMenuListener implements View.OnClickListener {
    final BookShelfView shelfView;

    SelectedBooksMenuListener(BookShelfView shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void onClick(View view) {
        final ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (style == ShelfStyle.MODERN) {
            // A null gridShelf is checked here; in that case selectedBooks keeps its earlier
            // contents.
            if (shelfView.gridShelf != null) {
                final GridShelfAdapter grid = shelfView.gridShelf.getGridAdapter();
                if (grid != null) {
                    final List lin = grid.getSelectedItems();
                    // Clearing first means a null or empty adapter selection leaves the list empty
                    // and leads to the toast below.
                    shelfView.selectedBooks.clear();
                    if (lin != null && lin.size() > 0) {
                        shelfView.selectedBooks.addAll(lin);
                    }
                } else {
                    shelfView.selectedBooks.clear();
                }
            }
        } else if (style == ShelfStyle.SOCIAL) {
            if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurSelTag())) {
                // With no last-read shelf, the list is left as it was.
                if (shelfView.lastReadShelf != null) {
                    final LastReadShelfAdapter dlr = shelfView.lastReadShelf.getLastReadAdapter();
                    if (dlr != null) {
                        final List lrin = dlr.getCheckedBooks();
                        shelfView.selectedBooks.clear();
                        if (lrin != null && lrin.size() > 0) {
                            shelfView.selectedBooks.addAll(lrin);
                        }
                    } else {
                        shelfView.selectedBooks.clear();
                    }
                }
            } else {
                if (shelfView.listShelf != null) {
                    final ListShelfAdapter list = shelfView.listShelf
                            .getListAdapter();
                    if (list != null) {
                        final List lin = list.getSelectedBooks();
                        shelfView.selectedBooks.clear();
                        if (lin != null && lin.size() > 0) {
                            shelfView.selectedBooks.addAll(lin);
                        }
                    } else {
                        shelfView.selectedBooks.clear();
                    }
                }
            }
        }
        // Only an empty list gives the toast; any non-empty selection goes on to the dialog.
        if (shelfView.selectedBooks != null
                && shelfView.selectedBooks.size() == 0) {
            CustomToast.makeText("没有选中任何图书", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown only while the context is an Activity that is not finishing, so
            // no window is opened for a closing activity. Otherwise a click with books selected
            // shows nothing.
            if (shelfView.context != null
                    && shelfView.context instanceof Activity
                    && !((Activity) shelfView.context).isFinishing()) {
                shelfView.deleteDialog.show(0);
            }
        }
    }
}
