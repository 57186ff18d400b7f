/*
 * Feeds the fragment's noteItems to the ListView and reuses row views through NoteViewHolder. A
 * row shows either an edited note (book name plus edit time) or a book entry (its book name). In
 * edit mode the row's icon is swapped for a checkbox wired to the fragment's checkedStates.
 */
package cn.velvinor.ui.member.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.webreader.ui.BookmarkOrEdit;
import cn.velvinor.webreader.ui.NoteEdit;

import java.text.SimpleDateFormat;
import java.util.Date;

class NoteListAdapter extends BaseAdapter {
    final NoteListFragment fragment;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return fragment.noteItems == null ? 0 : fragment.noteItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.noteItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public NoteListAdapter(NoteListFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SimpleDateFormat format = null;
        NoteViewHolder holder;
        // A fresh row is inflated and its child views are cached in its tag; a recycled row reuses
        // the cached holder.
        if (convertView == null) {
            holder = new NoteViewHolder(fragment);
            convertView = inflater.inflate(R.layout.note_book_list_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.note_item_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }
        if (((BookmarkOrEdit) fragment.noteItems.get(position)).isEdit) {
            NoteEdit noteEdit = ((BookmarkOrEdit) fragment.noteItems.get(position)).noteEdit;
            if (noteEdit != null) {
                holder.titleView.setText(noteEdit.bookname);
                // editDate is read as milliseconds since the epoch and printed as year/month/day
                // hour:minute. An isUpload value of "1" appends the uploaded marker.
                format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                Date date = new Date(noteEdit.editDate.longValue());
                holder.timeView.setVisibility(View.VISIBLE);
                String con = "";
                if (noteEdit.isUpload != null && noteEdit.isUpload.equals("1")) {
                    con = "[已上传]";
                }
                holder.timeView.setText("已编辑-" + format.format(date) + con);
            }
        } else {
            // Book rows show getChapterUrl, which readNoteFromCursor filled from the book_name
            // column, and they hide the time line.
            holder.titleView.setText(((BookmarkOrEdit) fragment.noteItems.get(position)).bookmark.getChapterUrl());
            holder.timeView.setVisibility(View.GONE);
        }
        if (fragment.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            CheckBox checkBox = holder.checkBox;
            // The listener for this position is attached before setChecked, so a recycled checkbox
            // never reports its new state to the listener of the row it showed before. The
            // listener that does fire writes back the same value and refreshes the select-all
            // label.
            checkBox.setOnCheckedChangeListener(new NoteCheckChangeListener(this, position));
            convertView.setOnClickListener(new NoteRowClickListener(this, checkBox, position));
            checkBox.setChecked(fragment.checkedStates[position]);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            // Outside edit mode the row's own click handler is removed, so taps reach the
            // ListView's item click listener instead.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
