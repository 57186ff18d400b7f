/*
 * PopupHost given to the shelf menu's web popup. It always reports an empty book id and takes the
 * anchor view from the owning ShelfMenuPopup.
 */
package cn.velvinor.ui;

import android.view.View;

class ShelfMenuAnchor implements PopupHost {
   final ShelfMenuPopup owner;

   ShelfMenuAnchor(ShelfMenuPopup shelfMenuPopup) {
      owner = shelfMenuPopup;
   }

   @Override
   public String getBookId() {
      return "";
   }

   @Override
   public View getAnchorView() {
      return owner.getAnchorView();
   }
}
