package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.user.UserPrefs;

/**
 * Switches the member shelf back to the tag constant below and reloads it.
 */
class TotalClickListener implements View.OnClickListener
{
    final BookListAdapter adapter;

    TotalClickListener(BookListAdapter bookListAdapter)
    {
        super();
        this.adapter = bookListAdapter;
    }

    @Override
    public void onClick(View view)
    {
        // The tag is stored before the refresh, so the refresh reads the new tag.
        UserPrefs.setCurMemberSelTag("全部");
        if (MemberShelfView.current != null)
        {
            // Clearing shelfItems drops the rows collected for the previous tag. pendingSync is
            // assumed non-null whenever current is.
            MemberShelfView.current.pendingSync.shelfItems = null;
            MemberShelfView.current.showLoadingDialog();
            MemberShelfView.current.runRefreshTask();
        }
    }
}
