/*
 * On click, builds a shelf menu popup for the current shelf view and wires in the host's handler,
 * a dismiss listener and a menu callback. It then drops the popup down from the host's member
 * layout and switches that layout to its pressed background. If showing throws, the exception is
 * swallowed and the background stays unchanged.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class ShelfMenuClickListener implements View.OnClickListener {
    final ShelfHost shelfHost;

    ShelfMenuClickListener(ShelfHost host) {
        shelfHost = host;
    }

    @Override
    public void onClick(View v) {
        ShelfMenu dialog2 = new ShelfMenu(shelfHost.mContext, BookShelfView.current) {
            @Override
            public void onItemAction() {
                // This menu has no follow-up popup.
            }
        };
        dialog2.setHandler(shelfHost.handler);
        dialog2.getPopupWindow().setOnDismissListener(new PopupDismissListener(this));
        dialog2.setMenuCallback(new ShelfCallbackAdapter(this));
        try {
            // The horizontal offset is a fifth of the layout width, e.g. 50 pixels for a 250-pixel
            // layout.
            dialog2.getPopupWindow().showAsDropDown(shelfHost.memberLayout, shelfHost.memberLayout.getWidth() / 5, 0);
            shelfHost.memberLayout.setBackgroundResource(R.drawable.bookshelf_btn_more_press);
        } catch (Exception ex2) {
            // the menu is simply not shown
        }
    }
}
