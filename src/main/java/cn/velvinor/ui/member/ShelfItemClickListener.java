/*
 * Handles a tap on a list-shelf row: after mapping the position to a book and applying the login
 * gate, it toggles that book's selection in edit mode or otherwise opens it through
 * onItemSelected.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.user.UserPrefs;

class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    final MemberListViewShelf shelf;

    ShelfItemClickListener(MemberListViewShelf memberListViewShelf) {
        this.shelf = memberListViewShelf;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String tag = UserPrefs.getCurMemberSelTag();
        // Positions run one ahead of book indexes except under the tag "全部"; e.g. position 3 is
        // book 2, but book 3 under that tag.
        int itemIndex = position - 1;
        if ("全部".equals(tag)) {
            itemIndex = position;
        }
        // Books flagged IYD_BI_FLAG skip checkLoginRequired; others continue only when it returns
        // false.
        if (((BookListInfo) this.shelf.bookList.get(itemIndex)).tagFlag == BookTagFlag.IYD_BI_FLAG || !this.shelf.checkLoginRequired()) {
            if (MemberShelfView.current.editMode) {
                if (this.shelf.listAdapter.getSelectedMap().get(itemIndex) == null) {
                    this.shelf.listAdapter.getSelectedMap().put(itemIndex, true);
                } else {
                    this.shelf.listAdapter.getSelectedMap().remove(Integer.valueOf(itemIndex));
                }
                // The label offers cancel only once every book is selected; each toggle then
                // redraws the rows.
                if (MemberShelfView.current != null && !this.shelf.listAdapter.isAllSelected()) {
                    MemberShelfView.current.setSelectAllText(this.shelf.mContext.getText(R.string.edit_shelf_select_all).toString());
                } else if (MemberShelfView.current != null && this.shelf.listAdapter.isAllSelected()) {
                    MemberShelfView.current.setSelectAllText(this.shelf.mContext.getText(R.string.edit_shelf_select_all_cancel).toString());
                }
                this.shelf.refreshBooks();
                return;
            }
            this.shelf.onItemSelected(itemIndex);
        }
    }
}
