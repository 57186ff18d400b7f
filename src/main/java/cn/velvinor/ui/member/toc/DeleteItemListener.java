/*
 * Deletes the single note chosen by the last long press, using the index stored in panel.count. In
 * viewMode 1 the NoteItem is removed through NoteManager3, its operate id is sent to the web
 * reader view, and panel.bookmarks is reloaded. Otherwise the Annotation is removed through
 * NoteManager2, ReadingNote entries whose label equals the annotation's desc are removed through
 * NoteManager3, panel.notes is reloaded and the BookView is redrawn. In both branches the empty
 * view is shown only when the reloaded list has no entries.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.ui.CustomToast;

import com.velvinor.readeriyd.Annotation;

import java.util.ArrayList;

class DeleteItemListener
    implements android.view.View.OnClickListener
{

    final NotePanel panel;

    DeleteItemListener(NotePanel panel)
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
            NoteManager3.getInstance().removeNoteByItem(panel.bookmarkAdapter.getNote(panel.count));
            CustomToast.makeText("\u5220\u9664\u7B14\u8BB0\u6210\u529F", Toast.LENGTH_SHORT).show();
            if (panel.webActivity != null && panel.webActivity.readerView != null)
            {
                String noteIds[] = new String[1];
                // getNote reads the in-memory list, which is reloaded only further down. So after
                // the store removal, panel.count still points at the same item and its operate id.
                noteIds[0] = panel.bookmarkAdapter.getNote(panel.count).operateId;
                panel.webActivity.readerView.sendOperateIds(noteIds);
            }
            panel.bookmarks = panel.loadChapterNotes();
            panel.bookmarkAdapter.notifyDataSetChanged();
            if (panel.bookmarkAdapter.getCount() == 0)
            {
                panel.showEmpty();
            }
        } else
        {
            Annotation annotation = panel.noteAdapter.getBookmark(panel.count);
            panel.dialog.dismiss();
            NoteManager2.getInstance().removeNote(annotation, 3);
            // The lookup uses the annotation's desc. Only entries whose label equals desc exactly
            // are removed, and other results of the query are left alone.
            for (ReadingNote readingnote : (ArrayList<ReadingNote>)panel.queryNotes(annotation.desc))
            {
                if (readingnote.getLabel().equals(annotation.desc))
                {
                    NoteManager3.getInstance().removeNoteByItem(readingnote);
                }
            }

            panel.notes = panel.loadBookmarks();
            panel.noteAdapter.notifyDataSetChanged();
            if (panel.notes.size() == 0)
            {
                panel.showEmpty();
            }
            // The redraw runs whether or not the list became empty, so the removed note also
            // disappears from the page.
            if (panel.bookView != null)
            {
                panel.bookView.setNeedRedraw(true);
                panel.bookView.postInvalidate();
            }
        }
    }
}
