/*
 * Grid-item handler for ShelfMenuPopup. It passes the tapped position to onMenuItemSelected, where
 * 0 opens the delete confirmation and 1 opens the edit web popup.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ShelfMenuItemClickListener implements AdapterView.OnItemClickListener {
   final ShelfMenuPopup owner;

   ShelfMenuItemClickListener(ShelfMenuPopup shelfMenuPopup) {
      owner = shelfMenuPopup;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      owner.onMenuItemSelected(position);
   }
}
