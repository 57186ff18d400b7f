/*
 * Book action popup opened by a long press on the list shelf; it reports the shelf held by the
 * long-click listener as its anchor view and, once its content is ready, reloads the current
 * member shelf if one exists.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;

class LongPressPopup extends BookActionPopup {
    final ShelfItemLongClickListener outer;

    LongPressPopup(ShelfItemLongClickListener shelfItemLongClickListener, BookListInfo bookListInfo, Context ctx, MemberBookManager bookManager) {
        super(bookListInfo, ctx, bookManager);
        this.outer = shelfItemLongClickListener;
    }

    public View getAnchorView() {
        return this.outer.shelf;
    }

    public void onContentReady() {
        if (MemberShelfView.current != null) {
            MemberShelfView.current.refreshShelf(true);
        }
    }
}
