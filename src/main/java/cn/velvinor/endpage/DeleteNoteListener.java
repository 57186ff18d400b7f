/*
 * Deletes the entry at the panel's pendingIndex when the option dialog's delete button is pressed.
 * In listMode 1 it deletes one web-reader note record, sends its operateId to the reader view and
 * requeries chapterList. In other modes it removes the annotation through NoteManager, deletes
 * stored records with the same content, requeries noteList and redraws the book view. In both
 * modes the empty state is shown only once the list has become empty.
 */
package cn.velvinor.endpage;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.velvinor.readeriyd.Annotation;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteNoteListener implements View.OnClickListener {
	final ChapterNotePanel owner;

	DeleteNoteListener(ChapterNotePanel panel) {
		this.owner = panel;
	}

	public void onClick(View view) {
		this.owner.optionDialog.dismiss();
		Annotation note;
		if(this.owner.listMode == 1) {
			this.owner.optionDialog.dismiss();
			NoteStore store = NoteStore.getInstance();
			store.deleteNoteRecord(this.owner.chapterAdapter.getEntryAt(this.owner.pendingIndex));
			CustomToast.makeText("删除笔记成功", Toast.LENGTH_SHORT).show();
			if(this.owner.context != null && this.owner.context instanceof WebReaderActivity && ((WebReaderActivity)this.owner.context).readerView != null) {
				// Read before the requery below, while pendingIndex still points at the deleted
				// entry in the old list.
				String[] noteIds = new String[]{this.owner.chapterAdapter.getEntryAt(this.owner.pendingIndex).operateId};
				((WebReaderActivity)this.owner.context).readerView.sendOperateIds(noteIds);
			}

			this.owner.chapterList = this.owner.queryWebNotes();
			this.owner.chapterAdapter.notifyDataSetChanged();
			if(this.owner.chapterAdapter.getCount() == 0) {
				this.owner.showEmptyState();
			}

		} else {
			// Also fetched before noteList is replaced further down, for the same reason.
			note = this.owner.noteAdapter.getNoteAt(this.owner.pendingIndex);
			this.owner.optionDialog.dismiss();
			NoteManager.getInstance().removeNote(note, 3);
			Iterator iterator = this.owner.queryNotes(note.desc).iterator();

			while(iterator.hasNext()) {
				ReadingNote record = (ReadingNote)iterator.next();
				// Only records whose content equals the note's desc exactly are deleted; any other
				// records the query returns are kept.
				if(record.getContent().equals(note.desc)) {
					NoteStore.getInstance().deleteNoteRecord(record);
				}
			}

			this.owner.noteList = this.owner.queryBookmarks();
			this.owner.noteAdapter.notifyDataSetChanged();
			if(this.owner.noteList.size() == 0) {
				this.owner.showEmptyState();
			}

			if(this.owner.bookView != null) {
				this.owner.bookView.setNeedRedraw(true);
				this.owner.bookView.postInvalidate();
			}

		}
	}
}
