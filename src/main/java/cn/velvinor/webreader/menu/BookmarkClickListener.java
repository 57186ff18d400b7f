/*
 * Toggles a bookmark on the reader's current page when the menu's bookmark icon is tapped. It
 * closes the menu and labels the page with its chapter title and page number. It then deletes the
 * bookmark if the store already has one for that page, or adds one otherwise, and shows a toast
 * either way. The owner's workMode picks the store: 1 uses NoteManager3, anything else uses
 * NoteStore.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

class BookmarkClickListener implements View.OnClickListener {

    final WebReaderMenuFragment owner;

    BookmarkClickListener(WebReaderMenuFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // The menu is closed before the toggle, so the toast appears over the page itself.
        owner.closePage();
        NoteItem currentNote = owner.readerActivity.readerView.getCurrentChapter();

        int chapterIndex = currentNote.chapterIndex;
        int pageIndex = currentNote.getPageIndex();
        // Page numbers are shown 1-based: pageIndex 0 appends "（第1页）" to the chapter title.
        currentNote.setLabel(owner.readerActivity.readerView.findChapterInfo(currentNote.getChapterId()).title
                + "（第" + (pageIndex + 1) + "页）");
        if (currentNote != null) {
            // Mirrors the lookup in the owner's updateBookmarkIcon, so both must use the same
            // store for a given mode.
            if (owner.workMode == 1) {
                if (NoteManager3.getInstance().hasBookmarkRecord(currentNote)) {
                    NoteManager3.getInstance().deleteNote(currentNote, true);
                    CustomToast.makeText("删除书签成功", Toast.LENGTH_SHORT).show();
                } else {
                    NoteManager3.getInstance().addNote(currentNote, NoteType.BOOKMARK);
                    CustomToast.makeText("添加书签成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (NoteStore.getInstance().hasSameNote(currentNote)) {
                    NoteStore.getInstance().deleteNote(currentNote, true);
                    CustomToast.makeText("删除书签成功", Toast.LENGTH_SHORT).show();
                } else {
                    NoteStore.getInstance().saveNote(currentNote, NoteType.BOOKMARK, true);
                    CustomToast.makeText("添加书签成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
