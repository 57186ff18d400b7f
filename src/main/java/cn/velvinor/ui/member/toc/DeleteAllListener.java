/*
 * Clears every note of the current book when the action dialog's delete-all button is pressed. In
 * viewMode 1 the book id comes from the NoteItem at panel.count in bookmarkAdapter. NoteManager3
 * clears that book, and the operate ids of the notes in panel.bookmarks are sent to the web reader
 * view. Otherwise the book is taken from the BookView, both NoteManager2 and NoteManager3 are
 * cleared, panel.notes is reloaded and the BookView is redrawn.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.reader.NoteItem;

class DeleteAllListener
    implements android.view.View.OnClickListener
{

    final NotePanel panel;

    DeleteAllListener(NotePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onClick(View view)
    {
        panel.dialog.dismiss();
        if (panel.viewMode == 1)
        {
            panel.dialog.dismiss();
            NoteManager3.getInstance().clearNotesOfBook(panel.bookmarkAdapter.getNote(panel.count).getBookId());
            CustomToast.makeText("\u5220\u9664\u6240\u6709\u7B14\u8BB0\u6210\u529F", Toast.LENGTH_SHORT).show();
            // The ids are collected from panel.bookmarks after the store was cleared. That
            // in-memory list is not reloaded here, so it still holds the notes that were just
            // removed, together with their ids.
            String noteIds[] = new String[panel.bookmarks.size()];
            for (int i = 0; i < noteIds.length; i++)
            {
                noteIds[i] = ((NoteItem)panel.bookmarks.get(i)).operateId;
            }

            if (panel.webActivity != null && panel.webActivity.readerView != null)
            {
                panel.webActivity.readerView.sendOperateIds(noteIds);
            }
            panel.bookmarkAdapter.notifyDataSetChanged();
            panel.showEmpty();
        } else
        if (panel.bookView != null)
        {
            String bookId = panel.bookView.getBookId();
            // a book id that is not numeric is treated as absent
            try
            {
                Integer.parseInt(bookId);
            }
            catch (NumberFormatException numberformatexception)
            {
                bookId = null;
            }
            // When the id parsed as an integer, NoteManager2 clears by the member book directory
            // with true. Otherwise it clears by the namespace of the selected annotation with
            // false.
            if (bookId != null)
            {
                NoteManager2.getInstance().clearBookNotes(BookManager.getMemberBookDir(bookId), true);
                NoteManager3.getInstance().clearNotesOfBook(bookId);
            } else
            {
                NoteManager2.getInstance().clearBookNotes(panel.noteAdapter.getBookmark(panel.count).namespace, false);
                NoteManager3.getInstance().clearNotesOfBook(bookId);
            }
            // Reloading replaces panel.notes, which noteAdapter reads, so notifyDataSetChanged
            // shows the cleared list. showEmpty runs whatever size the reloaded list has.
            panel.notes = panel.loadBookmarks();
            panel.noteAdapter.notifyDataSetChanged();
            panel.showEmpty();
            if (panel.bookView != null)
            {
                panel.bookView.setNeedRedraw(true);
                panel.bookView.postInvalidate();
                return;
            }
        }
    }
}
