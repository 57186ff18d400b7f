/*
 * Long-click handler for one grid cell. It forwards the cell's flat item index to
 * performItemLongClick and returns that result, which is false when no listener is registered.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class GridItemLongClickListener implements View.OnLongClickListener {
	final BaseListAdapter adapter;
	private int position;
	public GridItemLongClickListener(BaseListAdapter gridAdapter, int position) {
		this.adapter = gridAdapter;
		this.position = position;
	}
	
	@Override
	public boolean onLongClick(View v) {
		return adapter.performItemLongClick(v, position);
	}

}
