/*
 * Long-press handler for last-read rows that opens a LastReadPopupMenu for the pressed book at the
 * bottom of the shelf view. It returns true on every path, so the long press is consumed and no
 * item click follows it.
 */
package cn.velvinor.ui.member;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookTagFlag;

class LastReadItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MemberLastReadListViewShelf listShelf;

	LastReadItemLongClickListener(MemberLastReadListViewShelf shelf) {
		this.listShelf = shelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		try {
			// Uses the same login gate and header offset as the tap listener: position 0 maps to
			// index -1, which is caught and swallowed.
			if (((BookListInfo) listShelf.bookList.get(position - 1)).tagFlag != BookTagFlag.IYD_BI_FLAG
					&& listShelf.checkLoginRequired()) {
				return true;
			}
		} catch (IndexOutOfBoundsException e) {
			return true;
		}

		BookActionPopup pop = new LastReadPopupMenu(this, (BookListInfo) listShelf.bookList.get(position - 1),
				listShelf.mContext, listShelf.shelfListener);

		if (null != listShelf) {
			pop.getPopupWindow().showAtLocation(listShelf, Gravity.BOTTOM, 0, 0);
		}
		return true;
	}
}
