/*
 * Click handler that builds a new SortMenuPopup on each click and shows it near the bottom-right
 * of the window, using importAllButton for placement.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class SortButtonListener implements View.OnClickListener {

    final NetDriveFragment owner;

    SortButtonListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
      SortMenuPopup popupMenu = new SortMenuPopup(owner.activity);
      popupMenu.showAtBottom(owner.importAllButton, 0);
    }
}
