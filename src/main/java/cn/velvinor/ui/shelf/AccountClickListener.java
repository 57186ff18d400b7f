/*
 * Handles a tap on the shelf header's account area. It builds a ReadHistoryPopup bound to the
 * static BookShelfView.current and routes the popup's dismiss and select callbacks back to the
 * header through this listener. It then shows the popup below the account layout and switches the
 * arrow icon to its pressed image.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ReadHistoryPopup;

class AccountClickListener implements android.view.View.OnClickListener {
	final ShelfHeaderView2 headerView;

    AccountClickListener(ShelfHeaderView2 view) {
		super();
		headerView = view;
	}

	@Override
	public void onClick(View view) {
        ReadHistoryPopup menu = new ReadHistoryPopup(headerView.mContext,
                BookShelfView.current);
        menu.setHandler(headerView.handler);
        menu.setOnDismissListener(new AccountDismissListener(this));
        menu.setListener(new AccountSwitchCallback(this));
        
        try {
        	// The x offset is one fifth of the account layout's width. An exception from showing
        	// the popup is swallowed before the arrow changes, so in that case the arrow keeps its
        	// normal image.
        	menu.getPopup().showAsDropDown(headerView.accountLayout, headerView.accountLayout.getWidth() / 5, 0);
        	headerView.arrowIcon.setBackgroundResource(R.drawable.shelf_account_icon_press);
        } catch (Exception e) {}
	}
}
