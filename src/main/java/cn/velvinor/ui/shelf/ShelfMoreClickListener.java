/*
 * Click handler for the shelf's more button: it builds a ShelfMorePopup over
 * BookShelfView.current, drops it down under the shelf icon and keeps anchorView for the popup's
 * later cloud settings popup.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;

class ShelfMoreClickListener implements View.OnClickListener {
    final NewListViewShelf shelf;
    final View anchorView;

    ShelfMoreClickListener(NewListViewShelf shelf, View anchorView) {
        this.shelf = shelf;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View view) {
        ShelfMorePopup popup = new ShelfMorePopup(this, this.shelf.mContext, BookShelfView.current);

        try {
            // A failure while showing is caught and ignored.
            popup.getPopupWindow().showAsDropDown(this.shelf.shelfIcon);
        } catch (Exception e) {
            ;
        }

    }
}
