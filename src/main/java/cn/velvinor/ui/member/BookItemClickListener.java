/*
 * Routes taps on shelf grid items to the fragment, dropping every tap on page type 399 and any tap
 * whose position falls outside viewItems or hits a null item.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.ui.shelf.ItemClickListener;

class BookItemClickListener implements ItemClickListener {

	final MemberShelfFragment fragment;

	BookItemClickListener(MemberShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		if (fragment.pageType==399) {
			return;
		}
		if (fragment.viewItems == null || position < 0 || position >= fragment.viewItems.length)
			return;
		if (fragment.viewItems == null || fragment.viewItems[position] == null)
			return;

		// Only latest, shelf and IYD_BI items open on a tap; a recommended item does nothing here
		// and reacts only to a long press.
		if (fragment.viewItems[position].category == BookTagFlag.LATEST_BOOK_FLAG|| fragment.viewItems[position].category == BookTagFlag.SHELF_BOOK_FLAG || fragment.viewItems[position].category == BookTagFlag.IYD_BI_FLAG) {
			fragment.onBookClick(view, position);
		}
	}
}
