/*
 * Switches the member shelf to the selection tag R.string.show_shelf_list, highlighting
 * recentButton and reloading the shelf, unless that tag is already current.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class ListShelfClickListener implements View.OnClickListener {
    final Context context;
    final MemberListViewShelf shelf;

    ListShelfClickListener(MemberListViewShelf memberListViewShelf, Context context) {
        this.shelf = memberListViewShelf;
        this.context = context;
    }

    public void onClick(View v) {
        String tag = UserPrefs.getCurMemberSelTag();
        if (!this.context.getString(R.string.show_shelf_list).equals(tag)) {
            MemberShelfView.current.showLoadingDialog();
            this.shelf.highlightSortButton(this.context, this.shelf.recentButton);
            UserPrefs.setCurMemberSelTag(this.context.getString(R.string.show_shelf_list));
            // This shelf's headerView is null-checked, so a missing header only skips the name
            // refresh; the tag is still saved and the shelf reloaded.
            if (this.shelf.headerView != null) {
                this.shelf.headerView.refreshName();
            }
            MemberShelfView.current.refreshShelf(true);
        }
        // Closes the drop-down whether or not the selection changed.
        this.shelf.hiddenLayout.setVisibility(View.GONE);
    }
}
