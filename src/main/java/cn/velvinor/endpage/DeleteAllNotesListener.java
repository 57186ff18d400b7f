/*
 * Handles the option dialog's delete-all action for a ChapterNotePanel, once a long press has set
 * pendingIndex. In listMode 1 it deletes every stored note for the pending entry's book and passes
 * each listed entry's operateId to the web reader view. In any other mode, with a book view, it
 * clears notes by book id or by annotation namespace. It then requeries noteList and asks the book
 * view to redraw.
 */
package cn.velvinor.endpage;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.reader.NoteItem;

class DeleteAllNotesListener implements View.OnClickListener {
	final ChapterNotePanel owner;

	DeleteAllNotesListener(ChapterNotePanel panel) {
		this.owner = panel;
	}

	public void onClick(View view) {
		this.owner.optionDialog.dismiss();
		String bookId;
		if(this.owner.listMode == 1) {
			this.owner.optionDialog.dismiss();
			NoteStore store = NoteStore.getInstance();
			store.deleteAllBookNotes(this.owner.chapterAdapter.getEntryAt(this.owner.pendingIndex).getBookId());
			CustomToast.makeText("删除所有笔记成功", Toast.LENGTH_SHORT).show();
			// Collects one operateId per listed entry, in list order, so the reader view can drop
			// each of them.
			String[] noteIds = new String[this.owner.chapterList.size()];

			for(int index = 0; index < noteIds.length; ++index) {
				noteIds[index] = ((NoteItem)this.owner.chapterList.get(index)).operateId;
			}

			if(this.owner.webActivity != null && this.owner.webActivity.readerView != null) {
				this.owner.webActivity.readerView.sendOperateIds(noteIds);
			}

			this.owner.chapterAdapter.notifyDataSetChanged();
			this.owner.showEmptyState();
		} else if(this.owner.bookView != null) {
			// Only a book id that parses as an int is treated as a store id; any other id takes
			// the annotation namespace below.
			bookId = this.owner.bookView.getBookId();
			// keep the id only if it is numeric
			try {
				// Overflowing text such as "2147483648" also throws and becomes null, and so does
				// a null id.
				Integer.parseInt(bookId);
			} catch (NumberFormatException e) {
				bookId = null;
			}

			if(bookId != null) {
				CloudUtils.setChapterFlag(this.owner.buildDisplayName(bookId), true, this.owner.context);
				if(NoteStore.getInstance() != null) {
					NoteStore.getInstance().deleteAllBookNotes(bookId);
				}
			} else {
				CloudUtils.setChapterFlag(this.owner.noteAdapter.getNoteAt(this.owner.pendingIndex).namespace, false, this.owner.context);
			}

			// noteAdapter reads noteList, so reassigning it before notifyDataSetChanged is what
			// shows the cleared list.
			this.owner.noteList = this.owner.queryBookmarks();
			this.owner.noteAdapter.notifyDataSetChanged();
			this.owner.showEmptyState();
			if(this.owner.bookView != null) {
				this.owner.bookView.setNeedRedraw(true);
				this.owner.bookView.postInvalidate();
			}

		}
	}
}
