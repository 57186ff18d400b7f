/*
 * Ties a book action popup to the member shelf fragment: the popup anchors on the fragment's view,
 * and once its content is ready the fragment reloads its books in the background.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;

class BookActionPopup2 extends BookActionPopup {

    final MemberShelfFragment fragment;

    BookActionPopup2(MemberShelfFragment fragment, final BookListInfo book, final Context context, final MemberBookManager bookManager) {
        super(book, context, bookManager);
		this.fragment = fragment;

	}

	@Override
	public View getAnchorView() {
        return this.fragment.getView();
    }

    @Override
    public void onContentReady() {
        this.fragment.loadBooksAsync();
    }
}
