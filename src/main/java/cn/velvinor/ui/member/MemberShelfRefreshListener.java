/*
 * Click handler for the delete action. It rebuilds shelf.selectedItems from whichever adapter the
 * current shelf style uses, then shows a toast if nothing is selected or opens the delete dialog.
 * MODERN reads the grid adapter. SOCIAL reads the last-read adapter when the current member tag
 * equals the fixed recent-reading tag, and the list adapter otherwise.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

import java.util.List;

class MemberShelfRefreshListener implements View.OnClickListener
{
    final MemberShelfView shelf;

    MemberShelfRefreshListener(MemberShelfView memberShelfView)
    {
        super();
        this.shelf = memberShelfView;
    }

    @Override
    public void onClick(View view)
    {
        ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        List selectedBooks;
        // If the shelf view for the chosen style is null, or the style is neither MODERN nor
        // SOCIAL, selectedItems is not touched and keeps the previous selection.
        if (style == ShelfStyle.MODERN)
        {
            if (shelf.gridShelf != null)
            {
                MemberShelfAdapter gridAdapter = shelf.gridShelf.getGridAdapter();
                if (gridAdapter != null)
                {
                    selectedBooks = gridAdapter.getSelectedItems();
                    shelf.selectedItems.clear();
                    // A null or empty result leaves the list cleared, never null.
                    if ((selectedBooks != null) && (selectedBooks.size() > 0)) {
                        shelf.selectedItems.addAll(selectedBooks);
                    }
                } else {
                    shelf.selectedItems.clear();
                }
            }
        }
        else if (style == ShelfStyle.SOCIAL)
        {
            // The tag is compared ignoring case; any other tag, including null, falls through to
            // the list shelf.
            if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurMemberSelTag()))
            {
                if (shelf.lastReadShelf != null){
                    SocialSelectHelper lastReadAdapter = shelf.lastReadShelf.getLastReadAdapter();
                    if (lastReadAdapter != null)
                    {
                        selectedBooks = lastReadAdapter.getSelectedBooks();
                        shelf.selectedItems.clear();
                        if ((selectedBooks != null) && (selectedBooks.size() > 0)) {
                            shelf.selectedItems.addAll(selectedBooks);
                        }
                    } else {
                        shelf.selectedItems.clear();
                    }
                }
            } else

            if (shelf.listShelf != null) {
                ShelfBookAdapter listAdapter = shelf.listShelf.getListAdapter();
                if (listAdapter != null)
                {
                    selectedBooks = listAdapter.getSelectedBooks();
                    shelf.selectedItems.clear();
                    if ((selectedBooks != null) && (selectedBooks.size() > 0)) {
                        shelf.selectedItems.addAll(selectedBooks);
                    }
                } else {
                    shelf.selectedItems.clear();
                }
            }
        }
        // A null selectedItems skips this test and goes straight to the dialog.
        if ((shelf.selectedItems != null) && (shelf.selectedItems.size() == 0)) {
            CustomToast.makeText("没有选中任何图书", Toast.LENGTH_SHORT).show();
        } else {
            shelf.deleteDialog.show(0);
        }
    }
}
