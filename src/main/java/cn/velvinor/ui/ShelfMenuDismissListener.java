/*
 * Dismiss listener attached to ShelfMenuPopup's window. onDismiss is empty, so closing the menu
 * triggers nothing further.
 */
package cn.velvinor.ui;

import android.widget.PopupWindow;

class ShelfMenuDismissListener implements PopupWindow.OnDismissListener {
   final ShelfMenuPopup owner;

   ShelfMenuDismissListener(ShelfMenuPopup shelfMenuPopup) {
      owner = shelfMenuPopup;
   }

   @Override
   public void onDismiss() {
   }
}
