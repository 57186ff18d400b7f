/*
 * Switches the member shelf to the selection tag R.string.all, highlighting authorButton and
 * reloading the shelf, unless that tag is already current.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class LastReadShelfClickListener implements View.OnClickListener {
    final Context context;
    final MemberLastReadListViewShelf shelf;

    LastReadShelfClickListener(MemberLastReadListViewShelf memberLastReadListViewShelf, Context context) {
        this.shelf = memberLastReadListViewShelf;
        this.context = context;
    }

    public void onClick(View v) {
        String tag = UserPrefs.getCurMemberSelTag();
        // Comparing first means a repeat click on the current choice skips the loading dialog and
        // the reload.
        if (!this.context.getString(R.string.all).equals(tag)) {
            MemberShelfView.current.showLoadingDialog();
            this.shelf.highlightSortButton(this.context, this.shelf.authorButton);
            UserPrefs.setCurMemberSelTag(this.context.getString(R.string.all));
            this.shelf.headerView.refreshName();
            MemberShelfView.current.refreshShelf(true);
        }
        // Closes the drop-down in both cases.
        this.shelf.hiddenLayout.setVisibility(View.GONE);
    }
}
