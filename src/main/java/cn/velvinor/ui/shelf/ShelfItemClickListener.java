/*
 * Routes a tap on a shelf grid item by the tag currently selected in UserPrefs and by the tapped
 * position. In edit mode it toggles the item's checked state, updates the select-all label, and
 * refreshes the grid. Outside edit mode, low positions in some tags are special entries that open
 * a panel or another fragment. Every other position opens the book at that position.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.LocalScanFragment;
import cn.velvinor.cloud.download.CloudDiskFragment;
import cn.velvinor.ui.LoginHintFragment;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.NoteListActivity;

class ShelfItemClickListener implements ItemClickListener {

    final CombinedGridViewShelf shelf;
    final Context context;

    ShelfItemClickListener(CombinedGridViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        String TagName = UserPrefs.getCurSelTag();
        if (ComBinedBookShelfView.current2.editMode) {
            // In the upload, SD card and cloud tags, position 0 is a special entry rather than a
            // book, so it cannot be checked.
            if ((this.shelf.mContext.getString(R.string.bookupload_shelf_tag_name).equalsIgnoreCase(TagName) && position == 0)
                    || (this.shelf.mContext.getString(R.string.book_city_sdcard).equalsIgnoreCase(TagName) && position == 0)
                    || (this.shelf.mContext.getString(R.string.shelf_menu_cloud_online).equalsIgnoreCase(TagName) && position == 0)) {
                return;
            }
            // The checked map holds only checked positions, and a missing key means unchecked. The
            // first tap stores true and a second tap removes the key.
            if (this.shelf.gridAdapter.getCheckedItems().get(position) == null) {
                this.shelf.gridAdapter.getCheckedItems().put(position, true);
            } else {
                this.shelf.gridAdapter.getCheckedItems().remove(position);
            }
            ShelfFragment shelfFragment = (ShelfFragment) ((IydBaseActivity) this.shelf.mContext).findFragmentByTag("shelfjumpfragment");
            // After the toggle, the label offers select-all while any item is unchecked and cancel
            // once all are selected. For example, checking the last unchecked item switches the
            // label to cancel.
            if (ComBinedBookShelfView.current2 != null && !this.shelf.gridAdapter.isAllSelected()) {
                ComBinedBookShelfView.current2.setSelectAllText(this.shelf.mContext.getText(R.string.select_all).toString());
                if (shelfFragment != null) {
                    shelfFragment.setSelectAllText(this.shelf.mContext.getText(R.string.select_all).toString());
                }
            } else if (ComBinedBookShelfView.current2 != null && this.shelf.gridAdapter.isAllSelected()) {
                ComBinedBookShelfView.current2.setSelectAllText(this.shelf.mContext.getText(R.string.select_cancel).toString());
                if (shelfFragment != null) {
                    shelfFragment.setSelectAllText(this.shelf.mContext.getText(R.string.select_cancel).toString());
                }
            }
            this.shelf.refresh();
        } else if ("最近阅读".equalsIgnoreCase(TagName)) {
            // Under the hard-coded tag literal checked above, position 0 opens the add-book panel
            // and position 1 opens the note list. Books start at position 2.
            if (position == 0) {
                // The panel is created on first use and then reused, and it is shared with the
                // other tag literal's branch below.
                if (this.shelf.addBookPopup == null) {
                    this.shelf.addBookPopup = new CloudSyncPanel(context, this.shelf.findViewById(R.id.addbook_layout));
                }
                this.shelf.addBookPopup.show();
            } else if (position == 1) {
                ((IydBaseActivity) this.shelf.getContext()).replaceFragment(NoteListActivity.class, "fragment_note_list", true, null);
            } else {
                this.shelf.openBook(position);
            }
        } else if (this.shelf.mContext.getString(R.string.bookupload_shelf_tag_name).equalsIgnoreCase(TagName) && position == 0) {
            ((IydBaseActivity) this.shelf.mContext).replaceFragment(LoginHintFragment.class, "fragment_bookupload_help", true, null);
        } else if (this.shelf.mContext.getString(R.string.book_city_sdcard).equalsIgnoreCase(TagName) && position == 0) {
            // The file selector receives four file extensions as a filter, a start path saved per
            // user in sysInfo with the SD card path as fallback, and a search flag.
            Bundle bundle = new Bundle();
            bundle.putString("filter", ".pdf,.txt,.epub,.umd");
            bundle.putString("pathRoot", ReadingJoyApp.sysInfo.getString("bookcity_" + UserPrefs.getUSER() + "lastpath", BookManager.SDCARD_PATH));
            bundle.putString("search", "true");
            ((IydBaseActivity) this.shelf.mContext).replaceFragment(LocalScanFragment.class, "file_selector", true, bundle);
        } else if (this.shelf.mContext.getString(R.string.shelf_menu_cloud_online).equalsIgnoreCase(TagName) && position == 0) {
            ((IydBaseActivity) this.shelf.mContext).replaceFragment(CloudDiskFragment.class, "disk_list_fragment", true, null);
        } else if (TagName.equals("本地导入") && position == 0) {
            if (this.shelf.addBookPopup == null) {
                this.shelf.addBookPopup = new CloudSyncPanel(context, this.shelf.findViewById(R.id.addbook_layout));
            }
            this.shelf.addBookPopup.show();
        } else {
            // Any other tag, or a non-zero position in a special tag, opens the book at that
            // position.
            this.shelf.openBook(position);
        }
    }
}
