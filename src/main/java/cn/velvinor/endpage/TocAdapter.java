/*
 * Lists PDF bookmarks held in a TocBookmarkPanel's pdfBookmarks field and reports a tapped
 * bookmark's offset back as the activity result. The constructor stores the list on the panel, and
 * every read goes through that field. Each row shows the description, the chapter title and a page
 * label; a null element is drawn as the centered current-bookmark row instead. A tap sets the
 * result only while MuPDFActivity.instance is non-null, then refreshes the table-of-contents
 * fragment. A long press labels and shows the panel's dialog and records selectedIndex.
 */
package cn.velvinor.endpage;

import android.app.Activity;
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
import cn.velvinor.mupdf.MuPDFActivity;
import com.velvinor.readeriyd.Annotation;

import java.util.List;

final class TocAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Panel holding pdfBookmarks, the context and the dialog widgets used below.
	 */
	final TocBookmarkPanel owner;

	TocAdapter(TocBookmarkPanel panel, ListView listView, List bookmarks) {
		this.owner = panel;
		panel.pdfBookmarks = bookmarks;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public final boolean areAllItemsEnabled() {
		return true;
	}

	public final Annotation getBookmarkAt(int position) {
		// A negative position, or a null element in the list, yields null, which getView draws as
		// the current-bookmark row.
		return position >= 0 ?  (Annotation)this.owner.pdfBookmarks.get(position) :  null;
	}

	public final int getCount() {
		return this.owner.pdfBookmarks.size();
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
		// A lone row gets the single background, row 0 middle, the final row last, any other row
		// first. With 4 rows: middle, first, first, last.
		if(this.getCount() == 1) {
			convertView.setBackgroundResource(R.drawable.list_item_single_bg);
		} else if(position == 0) {
			convertView.setBackgroundResource(R.drawable.list_item_middle_bg);
		} else if(position == this.getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.list_item_last_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_first_bg);
		}

		// Rows are recycled, so both branches set every view's visibility and text they depend on.
		if(bookmark == null) {
			iconView.setVisibility(View.GONE);
			textContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			textContainer.setGravity(Gravity.CENTER);
			float density = this.owner.context.getResources().getDisplayMetrics().density;
			titleText.setText(R.string.str_reader_bookmark_current);
			titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_item_icon, 0, 0, 0);
			// Converts 5 dp to whole pixels, rounding to the nearest. At density 2.0 this gives
			// (int)(10.0 + 0.5) = 10.
			titleText.setCompoundDrawablePadding((int)(density * 5.0F + 0.5));
			titleText.setTextColor(-11098880);
			titleText.setGravity(Gravity.CENTER);
			titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
			detailText.setVisibility(View.GONE);
			extraText.setVisibility(View.GONE);
			subtitleText.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.GONE);
			titleText.setText(bookmark.desc);
			titleText.setVisibility(View.VISIBLE);
			titleText.setTextColor(-9998732);
			extraText.setVisibility(View.GONE);
			subtitleText.setVisibility(View.VISIBLE);
			subtitleText.setText(bookmark.chapterTitle);
			detailText.setVisibility(View.VISIBLE);
			// The label adds 1 to startOffset, so an offset of 0 reads 第1页 and 41 reads 第42页.
			detailText.setText("第" + String.valueOf(bookmark.startOffset + 1L) + "页");
			detailText.setTextColor(-4342339);
		}

		return convertView;
	}

	public final boolean isEnabled(int position) {
		return true;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Annotation bookmark = this.getBookmarkAt(position);
			// The long offset is narrowed to int to serve as the result code; an offset of 12
			// gives result code 12.
			if(MuPDFActivity.instance != null) {
				((Activity)this.owner.context).setResult((int)bookmark.startOffset);
			}

		((IydBaseActivity) this.owner.context).refreshFragment("fragment_toc");
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.owner.gotoButton.setText(R.string.str_reader_open_bookmark);
		this.owner.deleteButton.setText(R.string.str_reader_delete_bookmark);
		this.owner.deleteAllButton.setText(R.string.str_reader_delete_all);
		this.owner.dialogTitle.setText(((Annotation)this.owner.pdfBookmarks.get(position)).chapterTitle);
		this.owner.dialog.show();
		this.owner.selectedIndex = position;
		// Returning true consumes the long press so no click follows it.
		return true;
	}
}
