/*
 * An action popup for one book that anchors to the shelf of the long-press listener that made it.
 * When its content is ready, it triggers a full refresh of the current member shelf view.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;

class ItemActionPopup extends BookActionPopup {

	final GridItemLongClickListener listener;

	ItemActionPopup(GridItemLongClickListener listener, BookListInfo book,
			Context context, MemberBookManager callback) {
		super(book, context, callback);
		this.listener = listener;
	}

	@Override
	public View getAnchorView() {
		return listener.shelf;
	}

	@Override
	public void onContentReady() {
		if (MemberShelfView.current != null) {
			// Skipped when no MemberShelfView has been made.
			MemberShelfView.current.refreshShelf(true);
		}
	}
}
