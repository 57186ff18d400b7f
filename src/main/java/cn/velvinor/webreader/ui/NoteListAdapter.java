/*
 * List adapter over NoteListActivity's noteItems. It reads the activity's fields on every call and
 * keeps no copy of its own. getView reuses rows through a NoteViewHolder stored as the view tag.
 * An edited note shows its book name, its formatted edit time and an upload mark; a bookmark shows
 * only its book name. In edit mode, the status icon is replaced by a check box bound to the
 * activity's checkedItems array.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

class NoteListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final NoteListActivity activity;
	
	
	public NoteListAdapter(NoteListActivity activity,Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still need it to be non-null.
		return null == activity.noteItems ? 0 : activity.noteItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.noteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoteViewHolder holder;
		if (convertView == null) {
			holder = new NoteViewHolder(activity);
			convertView = inflater.inflate(R.layout.note_list_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.bookname_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.note_item_ck);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_alt_icon);
			holder.timeView = (TextView) convertView.findViewById(R.id.ttmm_tv);
			convertView.setTag(holder);
		} else {
			holder = (NoteViewHolder) convertView.getTag();
		}

		// Each item is either an edited note or a bookmark; the bookmark branch needs bookmark to
		// be non-null.
		if (((BookmarkOrEdit) activity.noteItems.get(position)).isEdit) {
			NoteEdit noteEdit = ((BookmarkOrEdit) activity.noteItems.get(position)).noteEdit;
			if (noteEdit != null) {
				holder.titleView.setText(noteEdit.bookname);
				SimpleDateFormat dff = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Log.i("time",noteEdit.editDate.toString());
				// editDate is taken as epoch milliseconds and formatted in the device time zone,
				// so the label reads "已编辑-yyyy/MM/dd HH:mm", followed by "[已上传]" when isUpload is
				// "1".
				String fixEditDate =dff.format(new Date(noteEdit.editDate));
				holder.timeView.setVisibility(View.VISIBLE);
				String isUpload = "";
				if (noteEdit.isUpload!=null&&noteEdit.isUpload.equals("1")) {
					isUpload="[已上传]";
				}
				holder.timeView.setText("已编辑-"+fixEditDate+isUpload);

			}

		} else {

			holder.titleView.setText(((BookmarkOrEdit) activity.noteItems.get(position)).bookmark.getBookName());
			holder.timeView.setVisibility(View.GONE);

		}

		if (activity.editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			final CheckBox checkBox = holder.checkBox;
			
			// The listener is replaced before setChecked, so a recycled row's listener for its
			// previous position is not fired with this row's state.
			checkBox.setOnCheckedChangeListener(new NoteCheckChangeListener(this, position));
			// checkedItems must be at least as long as noteItems, or this index goes out of range.
			checkBox.setChecked(activity.checkedItems[position]);
			convertView.setOnClickListener(new NoteItemClickListener(this, checkBox, position));
		} else {
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;

	}
	
}
