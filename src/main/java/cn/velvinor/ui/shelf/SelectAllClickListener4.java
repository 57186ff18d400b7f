/*
 * On click, stores a fixed tag string as the current selection tag. If a shelf view is current, it
 * then shows that view's sync dialog and refreshes it; the tag is stored even when no shelf view
 * exists.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserPrefs;

class SelectAllClickListener4 implements View.OnClickListener {
    final LastReadListViewShelf shelf;

    SelectAllClickListener4(LastReadListViewShelf lastReadListViewShelf) {
        this.shelf = lastReadListViewShelf;
    }

    public void onClick(View v) {
        UserPrefs.setCurSelTag("\u5168\u90e8");
        if (BookShelfView.current != null) {
            BookShelfView.current.showSyncDialog();
            BookShelfView.current.refreshShelf(true);
        }
    }
}
