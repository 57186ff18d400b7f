/*
 * Handles a long press on a list-shelf row by mapping the position to a book index as the tap
 * listener does, applying the same login gate, and showing a LongPressPopup for that book over the
 * shelf.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.user.UserPrefs;

class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MemberListViewShelf shelf;

    ShelfItemLongClickListener(MemberListViewShelf memberListViewShelf) {
        this.shelf = memberListViewShelf;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        String tag = UserPrefs.getCurMemberSelTag();
        int itemIndex = position - 1;
        if ("全部".equals(tag)) {
            itemIndex = position;
        }
        if (((BookListInfo) this.shelf.bookList.get(itemIndex)).tagFlag == BookTagFlag.IYD_BI_FLAG || !this.shelf.checkLoginRequired()) {
            BookActionPopup popup = new LongPressPopup(this, (BookListInfo) this.shelf.bookList.get(itemIndex), this.shelf.mContext, this.shelf.shelfListener);
            if (this.shelf != null) {
                popup.getPopupWindow().showAtLocation(this.shelf, 80, 0, 0);
            }
        }
        // Returns true even when the gate blocks the popup, so the long press is always consumed
        // and no tap follows it.
        return true;
    }
}
