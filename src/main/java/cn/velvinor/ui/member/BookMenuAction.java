/*
 * Delete popup launched from the book action menu; it reports a removed book back to its owning
 * BookActionPopup by calling onContentReady.
 */
package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.bookcity.BookListInfo;

class BookMenuAction extends DeleteBookPopup {
 	final BookActionPopup actionPopup;

	BookMenuAction(BookActionPopup owner,
			Context context, BookListInfo book,
			MemberBookManager callback) {
		super(context, book, callback);
		this.actionPopup = owner;
	}

	@Override
	public void onBookRemoved() {
		actionPopup.onContentReady();
	}
}
