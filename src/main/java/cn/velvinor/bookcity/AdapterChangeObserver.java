/*
 * Bridges adapter change notices to a LinearLayoutForListView: each onChanged posts a
 * ListRefreshTask to the given handler, which rebuilds the list's children from its bookAdapter.
 */
package cn.velvinor.bookcity;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

class AdapterChangeObserver extends DataSetObserver {

    final LinearLayoutForListView listView;
	final Handler handler;
	final View.OnClickListener[] listeners;

	AdapterChangeObserver(LinearLayoutForListView listView, Handler handler,
			View.OnClickListener[] listeners) {
		this.listView = listView;
		this.handler = handler;
		this.listeners = listeners;
	}

	@Override
	public void onChanged() {
		handler.post(new ListRefreshTask(this));
	}
}
