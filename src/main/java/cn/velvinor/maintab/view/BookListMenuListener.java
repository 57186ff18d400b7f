/*
 * Click handler that copies the books selected in the active shelf layout into the shelf view's
 * shared selectedBooks list, then opens a BookListPopup on that list at the bottom of the shelf
 * view. The layout comes from the synced settings on each click. MODERN reads the grid adapter.
 * SOCIAL reads the last-read adapter or the list adapter, depending on the current tag.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.BookListPopup;
import cn.velvinor.ui.shelf.GridShelfAdapter;
import cn.velvinor.ui.shelf.LastReadShelfAdapter;
import cn.velvinor.ui.shelf.ListShelfAdapter;
import cn.velvinor.user.UserPrefs;

import java.util.List;

class BookListMenuListener implements View.OnClickListener {
    final BookShelfView shelfView;

    BookListMenuListener(BookShelfView shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void onClick(View view) {
        // The style is read on every click, so a layout change made after this listener was
        // created is respected. A style other than MODERN or SOCIAL leaves selectedBooks as it
        // was.
        final ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (style == ShelfStyle.MODERN) {
            final GridShelfAdapter grid = shelfView.gridShelf
                    .getGridAdapter();
            if (grid != null) {
                final List lin = grid.getSelectedItems();
                // Clearing before adding makes the list match the adapter's current selection
                // instead of growing across clicks. A null or empty selection leaves it empty.
                shelfView.selectedBooks.clear();
                if (lin != null && lin.size() > 0) {
                    shelfView.selectedBooks.addAll(lin);
                }
            } else {
                shelfView.selectedBooks.clear();
            }
        } else if (style == ShelfStyle.SOCIAL) {
            if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurSelTag())) {
                // When the last-read shelf itself is null, selectedBooks is not cleared and keeps
                // what the previous click put there.
                if (shelfView.lastReadShelf != null) {
                    final LastReadShelfAdapter dlr = shelfView.lastReadShelf
                            .getLastReadAdapter();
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
        // The popup is opened even when selectedBooks is empty.
        new BookListPopup(shelfView.context, null,
                shelfView.selectedBooks).showAtBottom(shelfView.getView(), 0);
    }
}
