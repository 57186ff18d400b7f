/*
 * On each click builds a new shelf menu over the current book shelf view, gives it the host's
 * handler and drops it below the anchor view. Any exception thrown while showing it is caught, and
 * the click then shows nothing.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class ShowPopupClickListener implements View.OnClickListener {
    final ShelfHost owner;
    final View anchorView;

    ShowPopupClickListener(ShelfHost owner, View anchorView) {
        this.owner = owner;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View v) {
        ShelfMenu popup = new ShelfPopupWindow(this, owner.mContext,
                BookShelfView.current);
        popup.setHandler(owner.handler);
        try {
            popup.getPopupWindow().showAsDropDown(anchorView);
        } catch (Exception e) {
        }
    }
}
