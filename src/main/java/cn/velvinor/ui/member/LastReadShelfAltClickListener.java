/*
 * Switches the member shelf to the selection tag R.string.show_shelf_lastread_alt, highlighting
 * statusButton and reloading the shelf, unless that tag is already current.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserPrefs;

class LastReadShelfAltClickListener implements View.OnClickListener {
    final Context context;
    final MemberLastReadListViewShelf shelf;

    LastReadShelfAltClickListener(MemberLastReadListViewShelf memberLastReadListViewShelf, Context context) {
        this.shelf = memberLastReadListViewShelf;
        this.context = context;
    }

    public void onClick(View v) {
        String tag = UserPrefs.getCurMemberSelTag();
        if (!this.context.getString(R.string.show_shelf_lastread_alt).equals(tag)) {
            MemberShelfView.current.showLoadingDialog();
            this.shelf.highlightSortButton(this.context, this.shelf.statusButton);
            // Saved before refreshName and refreshShelf run, so anything they read from UserPrefs
            // sees the new choice.
            UserPrefs.setCurMemberSelTag(this.context.getString(R.string.show_shelf_lastread_alt));
            this.shelf.headerView.refreshName();
            MemberShelfView.current.refreshShelf(true);
        }
        // Runs even when nothing changed, so the drop-down always closes.
        this.shelf.hiddenLayout.setVisibility(View.GONE);
    }
}
