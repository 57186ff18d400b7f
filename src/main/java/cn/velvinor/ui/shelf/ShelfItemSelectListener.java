/*
 * Item click handler for the list shelf. In edit mode it marks or unmarks the clicked position in
 * the list adapter, updates the select-all label and refreshes the shelf; outside edit mode it
 * opens the book at that position.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

class ShelfItemSelectListener implements AdapterView.OnItemClickListener {
   final NewListViewShelf shelf;

   ShelfItemSelectListener(NewListViewShelf shelf) {
      this.shelf = shelf;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      if(ComBinedBookShelfView.current2.editMode) {
         if(this.shelf.listAdapter.getCheckedItems().get(position) == null) {
            this.shelf.listAdapter.getCheckedMap().put(position, Boolean.valueOf(true));
         } else {
            this.shelf.listAdapter.getCheckedItems().remove(Integer.valueOf(position));
         }

         // The label offers select all while any item is unchecked and switches to cancel all once
         // every item is selected.
         if(ComBinedBookShelfView.current2 != null && !this.shelf.listAdapter.isAllSelected()) {
            ComBinedBookShelfView.current2.setSelectAllText(this.shelf.mContext.getText(R.string.str_shelf_check_all).toString());
         } else if(ComBinedBookShelfView.current2 != null && this.shelf.listAdapter.isAllSelected()) {
            ComBinedBookShelfView.current2.setSelectAllText(this.shelf.mContext.getText(R.string.str_common_cancel_all).toString());
         }

         this.shelf.refresh();
      } else {
         this.shelf.openBook(position);
      }

   }
}
