/*
 * On a click, builds a CloudPopup bound to the current shelf view, attaches a
 * PopupCallbackAdapter, and drops the popup's window below the stored anchor view.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class BookShelfPopupClickListener implements View.OnClickListener {
	final MemberPage memberPage;
	final View anchorView;

	BookShelfPopupClickListener(MemberPage memberPage, View anchorView) {
		this.memberPage = memberPage;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View view) {
		// The popup keeps this listener so it can later reach memberPage and anchorView.
		ShelfMenu menu = new CloudPopup(this, memberPage.context, BookShelfView.current);
		menu.setMenuCallback(new PopupCallbackAdapter(this));
		try {
			menu.getPopupWindow().showAsDropDown(anchorView);
		} catch (Exception e) {
			// 故意不处理异常
		}
	}
}
