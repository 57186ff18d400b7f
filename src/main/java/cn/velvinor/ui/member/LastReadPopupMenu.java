/*
 * Action popup for one last-read book. It anchors to the shelf view held by the long-press
 * listener that created it, and once its content is ready it reloads the current member shelf if
 * one exists.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;

class LastReadPopupMenu extends BookActionPopup {

	final LastReadItemLongClickListener owner;
	
	LastReadPopupMenu(LastReadItemLongClickListener owner, BookListInfo book,
			Context context, MemberBookManager bookManager) {
		super(book, context, bookManager);
		this.owner = owner;
	}

	@Override
	public View getAnchorView() {
		return owner.listShelf;
	}

	@Override
	public void onContentReady() {
		if (MemberShelfView.current != null)
			MemberShelfView.current.refreshShelf(true);
	}

}
