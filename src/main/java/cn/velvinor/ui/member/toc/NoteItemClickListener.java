/*
 * Opens NoteWebPage for a tapped row and passes that row's book or edited-note details in a
 * Bundle; a row holding neither is ignored.
 */
package cn.velvinor.ui.member.toc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.BookmarkOrEdit;
import cn.velvinor.webreader.ui.NoteEdit;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final NoteListFragment fragment;

    NoteItemClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes noteItems directly, which holds the BookmarkOrEdit entries built by
        // NoteListFragment.queryNotes.
        NoteEdit noteEdit = ((BookmarkOrEdit) fragment.noteItems.get(position)).noteEdit;
        NoteItem bookmark = ((BookmarkOrEdit) fragment.noteItems.get(position)).bookmark;
        if (noteEdit != null || bookmark != null) {
            Bundle bundle = new Bundle();
            boolean isEdit = ((BookmarkOrEdit) fragment.noteItems.get(position)).isEdit;
            bundle.putBoolean("isEidtNote", isEdit);
            // Edited-note rows also pass their row id and HTML path. Book rows pass only the book
            // id and, under "bookName", the value that readNoteFromCursor took from the book_name
            // column.
            if (isEdit) {
                bundle.putInt("editId", noteEdit.rowId);
                bundle.putString("editHtmlPath", noteEdit.htmlPath);
                bundle.putString("bookid", noteEdit.bookId);
                bundle.putString("bookName", noteEdit.bookname);
            } else {
                bundle.putString("bookid", bookmark.getBookId());
                bundle.putString("bookName", bookmark.getChapterUrl());
            }
            fragment.hostActivity.replaceFragment(NoteWebPage.class, "fragment_note", true, bundle);
        }
    }
}
