/*
 * Item click handler for the recently-read list shelf. In edit mode it toggles the book's
 * selection and updates the select-all label; otherwise it opens the book. List positions are one
 * ahead of book indices, so every lookup uses position - 1.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.BookShelfView;

class LastReadItemClickListener implements AdapterView.OnItemClickListener {
    final LastReadListViewShelf shelf;

    LastReadItemClickListener(LastReadListViewShelf lastReadListViewShelf) {
        this.shelf = lastReadListViewShelf;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BookShelfView.current.editMode) {
            // A missing key means unselected, so a click adds the index as true. A present key is
            // removed rather than set to false, which keeps the map's size equal to the number of
            // selected books for isAllSelected.
            if (this.shelf.shelfAdapter.getCheckedItems().get(position - 1) == null) {
                this.shelf.shelfAdapter.getCheckedItems().put(position - 1, true);
            } else {
                this.shelf.shelfAdapter.getCheckedItems().remove(Integer.valueOf(position - 1));
            }
            if (BookShelfView.current != null && !this.shelf.shelfAdapter.isAllSelected()) {
                BookShelfView.current.setSelectAllText(this.shelf.mContext.getText(R.string.select_all).toString());
            } else if (!(BookShelfView.current == null || !this.shelf.shelfAdapter.isAllSelected())) {
                BookShelfView.current.setSelectAllText(this.shelf.mContext.getText(R.string.cancel_select_all).toString());
            }
            this.shelf.refreshShelf();
            return;
        }
        this.shelf.openShelfItem(position - 1);
    }
}
