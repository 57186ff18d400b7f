/*
 * Lists the reader's bookmarks held by a TocBookmarkPanel and reacts to taps and long presses on
 * them. The adapter keeps no list of its own. The constructor stores the given list in the panel's
 * readerBookmarks field, and every count, lookup and row render reads that field. Replacing the
 * field and then calling notifyDataSetChanged therefore refreshes the rows. A tap moves the
 * panel's book view to the bookmark and refreshes the table-of-contents fragment. A long press
 * labels and shows the panel's option dialog and records the position in selectedIndex.
 */
package cn.velvinor.endpage;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import com.velvinor.readeriyd.Annotation;

import java.util.List;

final class BookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Panel that owns the bookmark list, book view, context and option dialog; every callback
	 * below reaches them only through this reference.
	 */
	final TocBookmarkPanel owner;

	/**
	 * Registers this adapter as both the click and the long-click listener, so the ListView needs
	 * no other wiring.
	 */
	BookmarkAdapter(TocBookmarkPanel panel, ListView listView, List bookmarks) {
		this.owner = panel;
		panel.readerBookmarks = bookmarks;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public final boolean areAllItemsEnabled() {
		return true;
	}

	public final Annotation getBookmarkAt(int position) {
		// A negative position returns null without calling List.get. A null element stored in the
		// list also comes back as null, and getView draws it as the centered current-bookmark row.
		return position >= 0 ?  (Annotation)this.owner.readerBookmarks.get(position) :  null;
	}

	public final int getCount() {
		return this.owner.readerBookmarks.size();
	}

	public Object getItem(int position) {
		return this.getBookmarkAt(position);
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
		Annotation bookmark = this.getBookmarkAt(position);
		LinearLayout textContainer = (LinearLayout)convertView.findViewById(R.id.first_row_layout);
		// The background depends on the row's place in the list. A lone row gets the single
		// background, row 0 the middle one, the final row the last one, and any other row the
		// first one. With 3 rows, positions 0, 1 and 2 get middle, first and last.
		if(this.getCount() == 1) {
			convertView.setBackgroundResource(R.drawable.list_item_single_bg);
		} else if(position == 0) {
			convertView.setBackgroundResource(R.drawable.list_item_middle_bg);
		} else if(position == this.getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.list_item_last_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_first_bg);
		}

		// Row views are recycled, so each branch resets the visibility, gravity, layout params and
		// compound drawable that the other branch may have changed.
		if(bookmark == null) {
			iconView.setVisibility(View.GONE);
			textContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			textContainer.setGravity(Gravity.CENTER);
			float density = this.owner.context.getResources().getDisplayMetrics().density;
			titleText.setText(R.string.str_reader_bookmark_current);
			titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_item_icon, 0, 0, 0);
			// Converts 5 dp to whole pixels, rounding to the nearest. At density 1.5 this gives
			// (int)(7.5 + 0.5) = 8.
			titleText.setCompoundDrawablePadding((int)(density * 5.0F + 0.5));
			titleText.setTextColor(-11098880);
			titleText.setGravity(Gravity.CENTER);
			titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
			detailText.setVisibility(View.GONE);
			extraText.setVisibility(View.GONE);
			subtitleText.setVisibility(View.GONE);
		} else {
			// A real bookmark puts the chapter title on the first line and its description below
			// it, with the icon and the other two text views hidden.
			textContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			textContainer.setGravity(Gravity.LEFT);
			titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			titleText.setTextColor(-11098880);
			titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			iconView.setVisibility(View.GONE);
			titleText.setText(bookmark.chapterTitle);
			titleText.setVisibility(View.VISIBLE);
			extraText.setVisibility(View.GONE);
			titleText.setTextColor(-9998732);
			extraText.setTextColor(-11098880);
			subtitleText.setVisibility(View.GONE);
			detailText.setVisibility(View.VISIBLE);
			detailText.setText(bookmark.desc);
			detailText.setTextColor(-4342339);
		}

		return convertView;
	}

	public final boolean isEnabled(int position) {
		return true;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Annotation book = this.getBookmarkAt(position);
		// Without a book view, only the fragment refresh below runs.
		if(this.owner.bookView != null) {
			System.out.println("bookmarkGoto=" + book.path);
			this.owner.bookView.jumpTo(book, true);
			// Flags a redraw and posts an invalidate, so the view repaints at the new position
			// from the UI queue.
			this.owner.bookView.setNeedRedraw(true);
			this.owner.bookView.postInvalidate();
		}

		((IydBaseActivity)this.owner.context).refreshFragment("fragment_toc");
	}

	/**
	 * Sets all three dialog button labels each time, because the same dialog is shared with other
	 * lists on the panel.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.owner.gotoButton.setText(R.string.str_reader_open_bookmark);
		this.owner.deleteButton.setText(R.string.str_reader_delete_bookmark);
		this.owner.deleteAllButton.setText(R.string.str_reader_delete_all);
		this.owner.dialogTitle.setText(((Annotation)this.owner.readerBookmarks.get(position)).chapterTitle);
		this.owner.dialog.show();
		this.owner.selectedIndex = position;
		// Returning true consumes the long press, so the ListView does not also deliver a click
		// for it.
		return true;
	}
}
