/*
 * Handles the dialog's delete-all button by panel mode, after dismissing the dialog. In mode 1 it
 * clears every bookmark of the book that owns the note at panel.currentPage. Otherwise, if
 * panel.allValid accepts bookmarkList, it deletes all notes under the first bookmark's namespace
 * and reloads the list; if not, it shows an error toast.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.ui.CustomToast;
import com.velvinor.readeriyd.Annotation;

class DeleteAllListener2 implements View.OnClickListener {
    final TocPanel panel;

    DeleteAllListener2(TocPanel panel) {
        this.panel = panel;
    }

    public void onClick(View view) {
        this.panel.dialog.dismiss();
        if (this.panel.mode == 1) {
            NoteManager3.getInstance().clearBookmarksOfBook(this.panel.noteListAdapter.getChapter(this.panel.currentPage).getBookId());
            CustomToast.makeText("删除所有书签成功", Toast.LENGTH_SHORT).show();
            this.panel.noteListAdapter.notifyDataSetChanged();
            this.panel.showEmptyView();
        } else if (this.panel.allValid(this.panel.bookmarkList)) {
            NoteManager2.getInstance().deleteNotesByBook(((Annotation) this.panel.bookmarkList.get(0)).namespace);
            // The reload replaces panel.bookmarkList, which the adapter reads on each call, so
            // notifyDataSetChanged sees the new list.
            this.panel.bookmarkList = this.panel.loadBookmarks();
            this.panel.bookmarkListAdapter.notifyDataSetChanged();
            this.panel.showEmptyView();
            CustomToast.makeTextFromRes(R.string.str_reader_deleballmark_success, Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeTextFromRes(R.string.str_reader_deleballmark_error, Toast.LENGTH_SHORT).show();
        }
    }
}
