/*
 * Handles the dialog's delete button. It removes the single bookmark at panel.selectedIndex from
 * the store that matches panel.mode, reloads that mode's list and switches to the empty view once
 * nothing is left. Web bookmarks go through NoteStore. PDF and reader bookmarks go through
 * NoteManager, and only after canDelete approves them.
 */
package cn.velvinor.endpage;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.CustomToast;

import com.velvinor.readeriyd.Annotation;

class DeleteClickListener implements android.view.View.OnClickListener{

    final TocBookmarkPanel panel;

    @Override
    public void onClick(View v) {
        panel.dialog.dismiss();
        if (panel.mode == 1) {
            // After the delete, the list is reloaded into panel.webBookmarks; the adapter reads
            // that field directly, so notifyDataSetChanged is enough to show the new contents.
            NoteStore.getInstance().deleteNote(panel.webAdapter.getChapter(panel.selectedIndex), true);
            CustomToast.makeText("删除书签成功", Toast.LENGTH_SHORT).show();
            panel.webBookmarks = panel.loadWebBookmarks();
            panel.webAdapter.notifyDataSetChanged();
            if(panel.webAdapter.getCount() == 0){
                panel.showEmptyView();
            }
        } else if(panel.mode == 3){
            // With no PDF adapter there is no row to delete, and only the dialog is closed.
            if(panel.pdfAdapter != null){
                Annotation bookmark = panel.pdfAdapter.getBookmarkAt(panel.selectedIndex);
                if (panel.canDelete(bookmark)) {
                    // 100 is the same type value used when bookmarks are inserted and queried.
                    NoteManager.getInstance().removeNote(bookmark, 100);
                    panel.pdfBookmarks = panel.loadPdfBookmarks();
                    panel.pdfAdapter.notifyDataSetChanged();
                    // The check runs on the reloaded list. For example, when one bookmark was
                    // left, the reload returns an empty list and the empty view replaces the list.
                    if (panel.pdfBookmarks.size() == 0) {
                        panel.showEmptyView();
                    }
                    CustomToast.makeTextFromRes(R.string.banner_bookmark_delete, Toast.LENGTH_SHORT).show();
                } else {
                    CustomToast.makeTextFromRes(R.string.banner_delete_failed, Toast.LENGTH_SHORT).show();
                }
               
            }
        }else {
            // The reader branch uses readerAdapter directly; refreshList creates it when the
            // reader list it loaded was not empty.
            Annotation bookmark = panel.readerAdapter.getBookmarkAt(panel.selectedIndex);
            if (panel.canDelete(bookmark)) {
                NoteManager.getInstance().removeNote(bookmark, 100);
                panel.readerBookmarks = panel.loadReaderBookmarks();
                panel.readerAdapter.notifyDataSetChanged();
                if (panel.readerBookmarks.size() == 0) {
                    panel.showEmptyView();
                }
                CustomToast.makeTextFromRes(R.string.banner_bookmark_delete, Toast.LENGTH_SHORT).show();
            } else {
                CustomToast.makeTextFromRes(R.string.banner_delete_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    DeleteClickListener(TocBookmarkPanel tocbookmarkpanel) {
        super();
        panel = tocbookmarkpanel;
    }
}
