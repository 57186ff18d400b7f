/*
 * Opens the shelf menu popup below the header's menu layout when tapped. It also keeps the anchor
 * view that a later login popup is shown against.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class MenuClickListener implements android.view.View.OnClickListener {
	final ShelfHeaderView2 headerView;
	final View anchorView;

	MenuClickListener(ShelfHeaderView2 view, View anchor) {
		super();
		headerView = view;
		anchorView = anchor;
	}

	@Override
	public void onClick(View view) {
        ShelfMenu menu = new MenuPopup(this, headerView.mContext,
                BookShelfView.current);
        menu.setHandler(headerView.handler);
        
        try {
        	// Any exception while showing the popup is caught and ignored.
        	menu.getPopupWindow().showAsDropDown(headerView.menuLayout);
        } catch (Exception e) {}
	}
}
