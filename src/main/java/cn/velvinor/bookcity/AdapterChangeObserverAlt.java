/*
 * Same bridge as the other observer, but for the gatherAdapter: onChanged posts a
 * ListRefreshTaskAlt to the handler, so the rebuild runs on that handler's thread.
 */
package cn.velvinor.bookcity;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

class AdapterChangeObserverAlt extends DataSetObserver {

    final LinearLayoutForListView listView;
	final Handler handler;
	final View.OnClickListener[] listeners;

	AdapterChangeObserverAlt(LinearLayoutForListView listView, Handler handler,
			View.OnClickListener[] listeners) {
		this.listView = listView;
		this.handler = handler;
		this.listeners = listeners;
	}

	@Override
	public void onChanged() {
		handler.post(new ListRefreshTaskAlt(this));
	}
}
