/*
 * Lists the annotations held in a ChapterNotePanel's noteList field and lets the user jump to one
 * or open the option dialog for it. The constructor puts the list into the panel, and count,
 * lookup and rendering all read that field. The delete listeners replace that field and then call
 * notifyDataSetChanged. A tap moves the book view to the note and refreshes the table-of-contents
 * fragment. A long press titles and shows the option dialog and records pendingIndex for the
 * delete listeners.
 */
package cn.velvinor.endpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import com.velvinor.readeriyd.Annotation;

import java.util.List;

final class NoteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Shared panel state; the delete listeners reach this adapter back through the panel's
	 * noteAdapter.
	 */
	final ChapterNotePanel owner;

	NoteAdapter(ChapterNotePanel panel, ListView listView, List notes) {
		this.owner = panel;
		panel.noteList = notes;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public final boolean areAllItemsEnabled() {
		return true;
	}

	public final Annotation getNoteAt(int position) {
		// A negative position returns null. The delete listeners call this with pendingIndex to
		// find the note to remove.
		return position >= 0 ?  (Annotation)this.owner.noteList.get(position) :  null;
	}

	public final int getCount() {
		return this.owner.noteList.size();
	}

	public Object getItem(int position) {
		return this.getNoteAt(position);
	}

	public final long getItemId(int position) {
		return (long)position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_list_item, parent, false);
		}

		ImageView iconView = (ImageView)convertView.findViewById(R.id.bookmark_item_icon);
		TextView titleText = (TextView)convertView.findViewById(R.id.bookmark_item_text);
		TextView subtitleText = (TextView)convertView.findViewById(R.id.bookmark_item_text1);
		TextView extraText = (TextView)convertView.findViewById(R.id.bookmark_item_percent);
		TextView detailText = (TextView)convertView.findViewById(R.id.bookmark_item_booktitle);
		TextView noteText = (TextView)convertView.findViewById(R.id.bookmark_note_item_comment);
		Annotation note = this.getNoteAt(position);
		// Background: single for a lone row, middle for row 0, last for the final row, first for
		// the rest. With 2 rows, row 0 is middle and row 1 is last.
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

		// There is no separate null-entry row here; getView reads the note's fields directly.
		iconView.setVisibility(View.GONE);
		titleText.setText(note.chapterTitle);
		titleText.setVisibility(View.VISIBLE);
		titleText.setTextColor(-9998732);
		extraText.setVisibility(View.GONE);
		subtitleText.setVisibility(View.GONE);
		detailText.setVisibility(View.VISIBLE);
		detailText.setText(note.desc);
		detailText.setTextColor(-4342339);
		// The anchor text is shown with the 注： prefix only when it is non-empty. Otherwise it is
		// hidden, so a recycled row drops the earlier text.
		if(note.anchor != null && note.anchor.length() != 0) {
			noteText.setVisibility(View.VISIBLE);
			noteText.setText("注：" + note.anchor);
		} else {
			noteText.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final boolean isEnabled(int position) {
		return true;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Annotation note = this.getNoteAt(position);
		if(this.owner.bookView != null) {
			// Jumps first, then flags a redraw and posts an invalidate so the page repaints at the
			// note.
			this.owner.bookView.jumpTo(note, true);
			this.owner.bookView.setNeedRedraw(true);
			this.owner.bookView.postInvalidate();
		}

		((IydBaseActivity)this.owner.context).refreshFragment("fragment_toc");
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.owner.titleView.setText(((Annotation)this.owner.noteList.get(position)).chapterTitle);
		this.owner.optionDialog.show();
		this.owner.pendingIndex = position;
		// Returning true keeps the long press from also firing onItemClick.
		return true;
	}
}
