/*
 * Handles the dialog's delete-all button. After closing the dialog, it removes every bookmark of
 * the current book through the store that matches panel.mode, then refreshes the list and shows
 * the empty view. Mode 1 uses NoteStore for web bookmarks. Mode 3 (the PDF list) and every other
 * mode (the reader list) go through NoteManager.
 */
package cn.velvinor.endpage;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.CustomToast;

import com.velvinor.readeriyd.Annotation;

class DeleteAllClickListener implements android.view.View.OnClickListener{

    final TocBookmarkPanel panel;

    @Override
    public void onClick(View v) {
        panel.dialog.dismiss();
        if (panel.mode == 1) {
            // The book id is taken from the last long-pressed row, so panel.selectedIndex must
            // point at a valid row of webBookmarks.
            NoteStore.getInstance().restoreHighlights(panel.webAdapter.getChapter(panel.selectedIndex).getBookId());
            CustomToast.makeText("删除所有书签成功", Toast.LENGTH_SHORT).show();
            panel.webAdapter.notifyDataSetChanged();
            panel.showEmptyView();
        } else if (panel.mode == 3) {
            // canDeleteAll has to accept the whole list before anything is removed; otherwise only
            // the failure banner is shown and the list is left as it was.
            if (panel.canDeleteAll(panel.pdfBookmarks)) {
                // The namespace of the first bookmark selects the set that NoteManager deletes.
                NoteManager.getInstance().deleteBookMarks(((Annotation) panel.pdfBookmarks.get(0)).namespace);
                // The PDF list is reloaded from storage. The empty view is shown regardless of
                // the result.
                panel.pdfBookmarks = panel.loadPdfBookmarks();
                panel.pdfAdapter.notifyDataSetChanged();
                panel.showEmptyView();
                CustomToast.makeTextFromRes(R.string.banner_all_bookmark_delete_success, Toast.LENGTH_SHORT).show();
            } else {
                CustomToast.makeTextFromRes(R.string.banner_all_bookmark_delete_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The reader branch follows the same steps as the PDF branch: check, delete by
            // namespace, reload into readerBookmarks, notify the adapter, show the empty view.
            if (panel.canDeleteAll(panel.readerBookmarks)) {
                NoteManager.getInstance().deleteBookMarks(((Annotation) panel.readerBookmarks.get(0)).namespace);
                panel.readerBookmarks = panel.loadReaderBookmarks();
                panel.readerAdapter.notifyDataSetChanged();
                panel.showEmptyView();
                CustomToast.makeTextFromRes(R.string.banner_all_bookmark_delete_success, Toast.LENGTH_SHORT).show();
            } else {
                CustomToast.makeTextFromRes(R.string.banner_all_bookmark_delete_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    DeleteAllClickListener(TocBookmarkPanel tocbookmarkpanel) {
        super();
        panel = tocbookmarkpanel;
    }
}
