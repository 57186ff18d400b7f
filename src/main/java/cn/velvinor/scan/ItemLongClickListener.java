package cn.velvinor.scan;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ListUpdateRunnable owner;

	ItemLongClickListener(ListUpdateRunnable param) {
		owner = param;
	}

	public boolean onItemLongClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// Returns false, so a long click is not consumed and normal click handling goes on.
		return false;
	}
}
