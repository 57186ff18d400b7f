/*
 * Rebuilds the observed list layout from its gatherAdapter: all children are removed, then each
 * position gets a fresh view with the listener at the same index.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ListRefreshTaskAlt implements Runnable {
    final AdapterChangeObserverAlt observer;

    ListRefreshTaskAlt(AdapterChangeObserverAlt observer) {
        this.observer=observer;
    }

    @Override
    public void run() {
        observer.listView.removeAllViews();
        int count = observer.listView.gatherAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = observer.listView.gatherAdapter.getView(i, null, null);
            // Positions at or past the listeners array length are not added at all.
            if (i >= 0 && i < observer.listeners.length) {
            	v.setOnClickListener(observer.listeners[i]);
            	observer.listView.addView(v, i);
            }
        }
    }
}
