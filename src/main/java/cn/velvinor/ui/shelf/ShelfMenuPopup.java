/*
 * Book action popup for a long-pressed shelf item, anchored to the shelf view of the listener that
 * created it.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class ShelfMenuPopup extends BookActionPopup {

    final ShelfItemLongClickListener listener;

    ShelfMenuPopup(ShelfItemLongClickListener adapter, BookListInfo bookListInfo, Context context, DataHost dataHost) {
        super(bookListInfo, context, dataHost);
        this.listener = adapter;
    }

    @Override
    public View getAnchorView() {
        return this.listener.shelf;
    }

    @Override
    public void setupActions() {
        // Its action setup only requests a shelf refresh through ShelfUtils, using the listener's
        // context and the flag true.
        ShelfUtils.notifyShelfRefresh(this.listener.context, true);
    }
}
