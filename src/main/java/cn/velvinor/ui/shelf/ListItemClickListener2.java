/*
 * Item click handler for the list shelf, following the same flow as the recently-read one. In edit
 * mode it toggles the book's entry in listAdapter's checked positions and switches the select-all
 * label; otherwise it opens the book at position - 1.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.BookShelfView;

class ListItemClickListener2 implements AdapterView.OnItemClickListener {
    final ListViewShelf shelf;

    ListItemClickListener2(ListViewShelf listViewShelf) {
        this.shelf = listViewShelf;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BookShelfView.current.editMode) {
            // A missing index is added as true and a present one is removed, never set to false,
            // so the select-all check below depends only on which indices are present.
            if (this.shelf.listAdapter.getCheckedPositions().get(position - 1) == null) {
                this.shelf.listAdapter.getCheckedPositions().put(position - 1, true);
            } else {
                this.shelf.listAdapter.getCheckedPositions().remove(Integer.valueOf(position - 1));
            }
            if (BookShelfView.current != null && !this.shelf.listAdapter.isAllSelected()) {
                BookShelfView.current.setSelectAllText(this.shelf.mContext.getText(R.string.select_all).toString());
            } else if (!(BookShelfView.current == null || !this.shelf.listAdapter.isAllSelected())) {
                BookShelfView.current.setSelectAllText(this.shelf.mContext.getText(R.string.cancel_select_all).toString());
            }
            this.shelf.refreshShelf();
            return;
        }
        this.shelf.openShelfItem(position - 1);
    }
}
