/*
 * Per-row holder grouping a note item's title, time, status icon and checkbox views with the
 * owning activity.
 */
package cn.velvinor.webreader.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NoteViewHolder {
	final NoteListActivity activity;
	TextView titleView;
	TextView timeView ;
	ImageView statusIcon;
	CheckBox checkBox;

	NoteViewHolder(NoteListActivity activity){
		this.activity = activity;
	}
	

}
