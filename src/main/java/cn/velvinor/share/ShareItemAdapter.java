/*
 * List adapter that shows share platform entries as rows with an icon, a check mark and a title.
 * It keeps its own list, filled by the constructor and replaced by setItems. Callers must call
 * notifyDataSetChanged after setItems. getView reuses row views through an ItemViewHolder stored
 * as the view tag. Each item's selected flag drives the check mark's visibility and the title
 * color.
 */
package cn.velvinor.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends BaseAdapter {
	/**
	 * Raw list. Every element must be a ShareItem, because getItemId and getView cast to it.
	 */
	private List items = new ArrayList();
	private Context mContext = null;

	public ShareItemAdapter(Context context, List data) {
		// With a null context nothing is stored, not even the data, so the adapter stays empty.
		if (context != null) {
			this.mContext = context;
			if ((data != null) && (data.size() != 0))
				this.items.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Returns the item's own itemId, not its position. The click listener passes this id back
		// to the fragment.
		return ((ShareItem) items.get(index)).itemId;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view;
		ItemViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		// New rows are inflated and their child views are cached in the tag. Recycled rows reuse
		// the cached holder instead of looking the views up again.
		if (convertView == null) {
			view = inflater.inflate(R.layout.share_item, null);
			holder = new ItemViewHolder();
			holder.iconView = (ImageView) view
					.findViewById(R.id.share_imageview);
			holder.checkMark = (ImageView) view
					.findViewById(R.id.share_sel);
			holder.titleView = (TextView) view
					.findViewById(R.id.share_textview);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		}

		ShareItem item = (ShareItem) getItem(index);
		holder.iconView.setBackgroundResource(item.resourceId);
		if (item.selected) {
			holder.checkMark.setVisibility(View.VISIBLE);
			holder.titleView.setTextColor(this.mContext.getResources()
					.getColor(R.color.iyd_button_text_down));
		} else {
			// INVISIBLE rather than GONE keeps the check mark's space, so the titles stay aligned
			// between selected and unselected rows.
			holder.checkMark.setVisibility(View.INVISIBLE);
			holder.titleView.setTextColor(this.mContext.getResources()
					.getColor(R.color.iyd_button_text_up));
		}

		// Recycled rows must have their title reset, or they would keep the previous item's name.
		if (!TextUtils.isEmpty(item.name)) {
			holder.titleView.setText(item.name);
		} else
			holder.titleView.setText("");
		return view;
	}

	public void setItems(List data) {
		// Clears first, so null or empty data leaves the adapter with no rows.
		items.clear();
		if ((data != null) && (data.size() != 0)) {
			this.items.addAll(data);
		}
	}
}
