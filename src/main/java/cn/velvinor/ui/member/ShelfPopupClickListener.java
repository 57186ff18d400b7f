/*
 * Click handler that gathers the selected books for the active shelf style into
 * shelf.selectedItems. It then opens a GroupManagerPopup at the bottom of the shelf view with that
 * list. The gathering rules match MemberShelfRefreshListener, but here the popup opens even when
 * nothing is selected.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.user.UserPrefs;

import java.util.List;

class ShelfPopupClickListener implements View.OnClickListener
{
    final MemberShelfView shelf;

    ShelfPopupClickListener(MemberShelfView memberShelfView)
    {
        super();
        this.shelf = memberShelfView;
    }

    @Override
    public void onClick(View view)
    {
        ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (style == ShelfStyle.MODERN)
        {
            // gridShelf is used without a null check, so it must exist whenever the style is
            // MODERN.
            MemberShelfAdapter gridAdapter = this.shelf.gridShelf.getGridAdapter();
            if (gridAdapter != null)
            {
                List selectedBooks = gridAdapter.getSelectedItems();
                this.shelf.selectedItems.clear();
                if ((selectedBooks != null) && (selectedBooks.size() > 0)) {
                    this.shelf.selectedItems.addAll(selectedBooks);
                }
            }
            else
            {
                this.shelf.selectedItems.clear();
            }
        }
        else if (style == ShelfStyle.SOCIAL)
        {
            // Any other tag, including null, falls through to the list shelf.
            if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurMemberSelTag()))
            {
                // With a null last-read or list shelf, or a style other than MODERN and SOCIAL,
                // the previous selection is passed on unchanged.
                if (this.shelf.lastReadShelf != null)
                {
                    SocialSelectHelper lastReadAdapter = this.shelf.lastReadShelf.getLastReadAdapter();
                    if (lastReadAdapter != null)
                    {
                        List selectedBooks = lastReadAdapter.getSelectedBooks();
                        this.shelf.selectedItems.clear();
                        if ((selectedBooks != null) && (selectedBooks.size() > 0)) {
                            this.shelf.selectedItems.addAll(selectedBooks);
                        }
                    }
                    else
                    {
                        this.shelf.selectedItems.clear();
                    }
                }
            }
            else if (this.shelf.listShelf != null)
            {
                ShelfBookAdapter listAdapter = this.shelf.listShelf.getListAdapter();
                if (listAdapter != null)
                {
                    List selectedBooks = listAdapter.getSelectedBooks();
                    this.shelf.selectedItems.clear();
                    if ((selectedBooks != null) && (selectedBooks.size() > 0)) {
                        this.shelf.selectedItems.addAll(selectedBooks);
                    }
                }
                else
                {
                    this.shelf.selectedItems.clear();
                }
            }
        }
        // The shelf's own selectedItems list is handed to the popup.
        new GroupManagerPopup(this.shelf.context, null, this.shelf.selectedItems).showAtBottom(this.shelf.getView(), 0);
    }
}
