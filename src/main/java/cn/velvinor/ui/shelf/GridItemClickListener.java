/*
 * Click handler bound to one grid cell. It hands the cell's flat item index, fixed when the cell
 * was bound, to its adapter's performItemClick.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {
	final BaseListAdapter adapter;
	private int position;
	public GridItemClickListener(BaseListAdapter gridAdapter, int position) {
		this.adapter = gridAdapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.performItemClick(v, position);
	}

}
