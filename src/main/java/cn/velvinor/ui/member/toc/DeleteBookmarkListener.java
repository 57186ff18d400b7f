/*
 * Handles the dialog's delete button for the row that the long-press handlers saved in
 * panel.currentPage. In mode 1 the note is deleted through NoteManager3 and noteList is reloaded.
 * In other modes the bookmark is removed through NoteManager2 only if panel.isValid accepts it;
 * otherwise an error toast is shown. Both paths show the empty view once the reloaded list has no
 * rows.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.ui.CustomToast;
import com.velvinor.readeriyd.Annotation;

class DeleteBookmarkListener implements View.OnClickListener {
    final TocPanel panel;

    DeleteBookmarkListener(TocPanel panel) {
        this.panel = panel;
    }

    public void onClick(View view) {
        this.panel.dialog.dismiss();
        if (this.panel.mode == 1) {
            NoteManager3.getInstance().deleteNote(this.panel.noteListAdapter.getChapter(this.panel.currentPage), true);
            CustomToast.makeText("删除书签成功", Toast.LENGTH_SHORT).show();
            // The list is reloaded before notifyDataSetChanged because the adapter counts
            // panel.noteList, so getCount below reflects the deletion.
            this.panel.noteList = this.panel.loadNotes();
            this.panel.noteListAdapter.notifyDataSetChanged();
            if (this.panel.noteListAdapter.getCount() == 0) {
                this.panel.showEmptyView();
                return;
            }
            return;
        }
        Annotation bookmark = this.panel.bookmarkListAdapter.getBookmark(this.panel.currentPage);
        if (this.panel.isValid(bookmark)) {
            NoteManager2.getInstance().removeNote(bookmark, 100);
            this.panel.bookmarkList = this.panel.loadBookmarks();
            this.panel.bookmarkListAdapter.notifyDataSetChanged();
            if (this.panel.bookmarkList.size() == 0) {
                this.panel.showEmptyView();
            }
            CustomToast.makeTextFromRes(R.string.str_reader_toast_deletesucc, Toast.LENGTH_SHORT).show();
            return;
        }
        CustomToast.makeTextFromRes(R.string.str_reader_delebookmark_error, Toast.LENGTH_SHORT).show();
    }
}
