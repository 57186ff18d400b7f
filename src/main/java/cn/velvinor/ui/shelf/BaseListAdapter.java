/*
 * Turns a flat list of items into rows of numColumns cells, so a plain list view can show them as
 * a grid. Subclasses supply the per-item views and the item count, and getCount reports the number
 * of rows. getView either builds a fresh horizontal row or rebinds a recycled one, giving each
 * cell an equal width. Every bound cell gets click and long-click listeners that carry its flat
 * item index back to performItemClick and performItemLongClick, which forward it to the registered
 * listeners.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.velvinor.pullview.DensityUtil;

public abstract class BaseListAdapter extends BaseAdapter {
	private int numColumns;
	private Context mContext;
	/**
	 * A row background is applied only when this field holds a positive resource id.
	 */
	private int itemBackgroundRes = -1;
	private ItemClickListener itemClickListener;
	private ItemLongClickListener itemLongClickListener;
	
	public BaseListAdapter(Context context) {
		this.mContext = context;
		numColumns = 1;
	}
	
	protected abstract View getItemView(int pos, View convertView, ViewGroup parent);
	public abstract int getItemCount();
	
	/**
	 * Changing the column count re-lays every row through notifyDataSetChanged, because both
	 * getCount and the cell width depend on it.
	 */
	public final void setNumColumns(int num) {
		this.numColumns = num;
		notifyDataSetChanged();
	}
	
	public final int getNumColumns() {
		return this.numColumns;
	}
	
	public final void setOnItemClickListener(ItemClickListener itemListener) {
		this.itemClickListener = itemListener;
	}
	
	public final void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}
	
	final void performItemClick(View v, int position) {
		if(null != itemClickListener)
			itemClickListener.onItemClick(v, position, getItemId(position));
	}
	
	final boolean performItemLongClick(View v, int position) {
		if(null != itemLongClickListener)
			return itemLongClickListener.onItemLongClick(v, position, getItemId(position));
		return false;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// The cell width is the parent's width split evenly across the columns, for example 720 px
		// over 3 columns gives 240. It falls back to the recycled row's width and stays 0 when
		// both are null.
		int columnwidth = 0;
		if(null != parent){
			columnwidth = parent.getWidth() / numColumns;
		} else if(null != view) {
			columnwidth = view.getWidth() / numColumns;
		}
			
		if(null != view){
			return bindRow(pos, parent, (LinearLayout)view, columnwidth);
		} else {
			return createRow(pos, parent, columnwidth);
		}
		
	}
	
	private LinearLayout createRow(int pos, ViewGroup parent, int width) {
		LinearLayout layout = new LinearLayout(mContext);
		if (itemBackgroundRes > 0) {
			layout.setBackgroundResource(itemBackgroundRes);
		}
		layout.setPadding(DensityUtil.dip2px(mContext, 10),0,DensityUtil.dip2px(mContext, 10),0);
		// Subtracts the row's horizontal padding divided by the column count. With 240 px columns
		// and 20 px of padding on each side, 40 / 3 = 13 in integer division, which leaves 227 px
		// per cell.
		int justify_width = width - (layout.getPaddingLeft() + layout.getPaddingRight()) / numColumns;
		layout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i=0; i<numColumns; i++) {
			int item_pos = numColumns * pos + i;
			View v = null;
			if (item_pos < getItemCount()) {
				v = getItemView(item_pos, null, parent);
				v.setVisibility(View.VISIBLE);
				// listeners go on the rebound view, the row keeps the first one
				View itemView = getItemView(item_pos, v, parent);
				itemView.setOnClickListener(new GridItemClickListener(this, item_pos));
				itemView.setOnLongClickListener(new GridItemLongClickListener(this, item_pos));
			} else {
				// Cells past the last item in the final row are filled with an invisible copy of
				// the last item's view, so the visible cells keep their width and position.
				v = getItemView(getItemCount()-1, null, parent);
				v.setVisibility(View.INVISIBLE);
			}
			layout.addView(v);
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = justify_width;
			v.setLayoutParams(params);
		}
		
		return layout;		
	}

	private View bindRow(int pos, ViewGroup parent, LinearLayout layout, int width) {
		if (itemBackgroundRes > 0) {
			layout.setBackgroundResource(itemBackgroundRes);
		}
		int justify_width = width - (layout.getPaddingLeft() + layout.getPaddingRight()) / numColumns;
		// A recycled row may have been built for more columns, so its extra cells are hidden with
		// GONE and take no space.
		for (int i=numColumns; i<layout.getChildCount(); i++) {
			layout.getChildAt(i).setVisibility(View.GONE);
		}
		for (int i=0; i<numColumns; i++) {
			int item_pos = numColumns * pos + i;
			View v = layout.getChildAt(i);
			if (null == v) {
				v = new View(mContext);
				layout.addView(v);
			}
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = justify_width;
			v.setLayoutParams(params);
			if (item_pos < getItemCount()) {
				v.setVisibility(View.VISIBLE);
				View view = getItemView(item_pos, v, parent);
				view.setOnClickListener(new GridItemClickListener(this, item_pos));
				view.setOnLongClickListener(new GridItemLongClickListener(this, item_pos));
				// When the subclass returns a new view instead of reusing the cell, that view
				// replaces the old child at the same index with the same layout params.
				if (!view.equals(v)) {
					layout.removeViewAt(i);
					layout.addView(view, i, params);
				}
			} else {
				v.setVisibility(View.INVISIBLE);
			}
		}
		
		return layout;
	}
	
	@Override
	public int getCount() {
		// Counts rows, not items: 7 items in 3 columns gives ceil(7 / 3.0) = 3 rows, and the last
		// row holds one visible item.
		return (int) Math.ceil(getItemCount() * 1.0f / getNumColumns());
	}
}
