/*
 * Feeds a recommended book's title, edit URL and id to the shelf menu popup, anchored on the
 * fragment's view.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ShelfMenuPopup;

class RecommendDialog2 extends ShelfMenuPopup {

    final MemberShelfFragment fragment;

    final String bookId;

    final String title;

    final String url;

    RecommendDialog2(MemberShelfFragment fragment, Context context, String title, String url,
			String bookId) {
		super(context);
		this.fragment = fragment;
		this.title = title;
		this.url = url;
		this.bookId = bookId;
	}

	/**
	 * Removes the id the popup passes in, not the stored bookId field, through the fragment's
	 * local delete and delete request.
	 */
	@Override
	public void applyBookId(final String bookId) {
        this.fragment.removeRecommend(bookId);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public View getAnchorView() {
        return this.fragment.getView();
    }

	@Override
	public String getTitle() {
        return this.title;
    }

	@Override
	public String getRecommendUrl() {
        return this.url;
    }
}
