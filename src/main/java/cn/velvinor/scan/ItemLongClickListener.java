/*
 * Long-click handler that ListUpdateRunnable attaches to the file list; returning false leaves the
 * long press unconsumed.
 */
package cn.velvinor.scan;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ListUpdateRunnable owner;

	ItemLongClickListener(ListUpdateRunnable owner) {
		this.owner = owner;
	}

	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		return false;
	}
}
