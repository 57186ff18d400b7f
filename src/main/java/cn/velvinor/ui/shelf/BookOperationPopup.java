/*
 * Long-press action popup for a recently read book, anchored to the shelf view of the listener
 * that created it. Its setup step asks for a shelf refresh through ShelfUtils, using that
 * listener's context.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class BookOperationPopup extends BookActionPopup {
    final LastReadItemLongClickListener outer;

    BookOperationPopup(LastReadItemLongClickListener lastReadItemLongClickListener, BookListInfo bookListInfo, Context context, DataHost dataHost) {
        super(bookListInfo, context, dataHost);
        this.outer = lastReadItemLongClickListener;
    }

    public View getAnchorView() {
        return this.outer.shelf;
    }

    public void setupActions() {
        ShelfUtils.notifyShelfRefresh(this.outer.context, true);
    }
}
