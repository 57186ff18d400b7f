/*
 * Rebuilds the observed list layout from its bookAdapter: all children are removed, then each
 * position gets a fresh view with the listener at the same index.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ListRefreshTask implements Runnable {
    final AdapterChangeObserver observer;

    ListRefreshTask(AdapterChangeObserver observer) {
        this.observer=observer;
    }

    @Override
    public void run() {
        observer.listView.removeAllViews();
        int count = observer.listView.bookAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = observer.listView.bookAdapter.getView(i, null, null);
            // Positions at or past the listeners array length are not added at all.
            if (i >= 0 && i < observer.listeners.length) {
            	v.setOnClickListener(observer.listeners[i]);
            	observer.listView.addView(v, i);
            }
        }
    }
}
