/*
 * Opens the recommend dialog for one book through the current shelf's pendingSync; both current
 * and pendingSync must be set.
 */
package cn.velvinor.ui.member;

import android.view.View;

class RecommendClickListener implements View.OnClickListener {
    final BookListAdapter adapter;
    final BookItem item;

    RecommendClickListener(BookListAdapter bookListAdapter, BookItem bookItem) {
        this.adapter = bookListAdapter;
        this.item = bookItem;
    }

    @Override
    public void onClick(View view) {
        // The book id is appended as-is, so id "123" gives "...recommend?book_id=123&action=edit".
        String recommendUrl = "http://s.bookshelf.example/mobile/reader/bs/recommend?book_id=" + this.item.bookId + "&action=edit";
        MemberShelfView.current.pendingSync.showRecommendDialog(this.item.bookname, recommendUrl, this.item.bookId);
    }
}
