/*
 * Lists reading notes held in a ChapterNotePanel's chapterList field and opens a tapped note in
 * WebReaderActivity. The constructor hands the list to the panel, and all later reads go back
 * through that field. The delete listeners can therefore replace chapterList and call
 * notifyDataSetChanged to refresh the rows. A long press shows the panel's option dialog and
 * stores the position in pendingIndex, which those listeners use to find the entry.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;

final class ChapterNoteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final ChapterNotePanel owner;

	ChapterNoteAdapter(ChapterNotePanel panel, ListView listView, List notes) {
		this.owner = panel;
		panel.chapterList = notes;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public ReadingNote getEntryAt(int position) {
		return (ReadingNote)this.owner.chapterList.get(position);
	}

	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return this.owner.chapterList == null ? 0 : this.owner.chapterList.size();
	}

	public Object getItem(int position) {
		return this.getEntryAt(position);
	}

	public long getItemId(int position) {
		return (long)position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_list_item, parent, false);
		}

		TextView contentText = (TextView)convertView.findViewById(R.id.bookmark_item_booktitle);
		TextView chapterText = (TextView)convertView.findViewById(R.id.bookmark_item_text);
		TextView noteText = (TextView)convertView.findViewById(R.id.bookmark_note_item_comment);
		// The same element is cast to NoteItem here and to ReadingNote just below, so every entry
		// has to be both.
		NoteItem item = (NoteItem)this.owner.chapterList.get(position);
		contentText.setText(((ReadingNote) item).getContent());
		chapterText.setText(item.getChapterName());
		String note = item.note;
		// The note line appears, with the 注： prefix, only for non-empty text. Otherwise it is
		// hidden, because a recycled row may still show an earlier note.
		if(note != null && !note.equals("")) {
			noteText.setText("注：" + note);
			noteText.setVisibility(View.VISIBLE);
		} else {
			noteText.setVisibility(View.GONE);
		}

		// Same background rule as the bookmark lists: single for a lone row, middle for row 0,
		// last for the final row, first for those in between.
		if(position == 0) {
			if(this.getCount() == 1) {
				convertView.setBackgroundResource(R.drawable.list_item_single_bg);
			} else {
				convertView.setBackgroundResource(R.drawable.list_item_middle_bg);
			}
		} else if(position == this.getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.list_item_last_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_first_bg);
		}

		return convertView;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();

		try {
			// Passes the tapped note's chapter id, percent and book id so the reader can open at
			// that place; work_dir is always 0.
			intent.putExtra("chapterid", ((ReadingNote)this.owner.chapterList.get(position)).getChapterId());
			intent.putExtra("percent", ((ReadingNote)this.owner.chapterList.get(position)).getPercent());
			intent.putExtra("work_dir", 0);
			intent.putExtra("webreader_bookid", ((ReadingNote)this.owner.chapterList.get(position)).getBookId());
			intent.setClass(this.owner.context, WebReaderActivity.class);
			this.owner.context.startActivity(intent);
		} catch (Exception ignored) {
			;
		}

		((IydBaseActivity)this.owner.context).refreshFragment("fragment_toc");
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.owner.titleView.setText(((ReadingNote)this.owner.chapterList.get(position)).getContent());
		this.owner.optionDialog.show();
		// Written after show(), but it is set before the user can press any dialog button.
		this.owner.pendingIndex = position;
		return true;
	}
}
