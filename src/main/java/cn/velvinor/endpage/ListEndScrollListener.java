/*
 * Sets the catalog panel's isLoading flag when a scroll comes to rest: true only if the last item
 * is visible and the list's bottom edge is within 5 px of panel.listHeight.
 * ScrollEdgeChecker.isAtBottom reads the flag.
 */
package cn.velvinor.endpage;

import android.widget.AbsListView;

class ListEndScrollListener implements AbsListView.OnScrollListener {
	/**
	 * catalog view
	 */
	final CatalogView panel;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 */
	ListEndScrollListener(final CatalogView panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
	 * , int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state touches the flag; while dragging or flinging it keeps its last
		// value.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// A bottom of 1203 against a listHeight of 1200 differs by 3, so isLoading becomes
				// true; a gap of 5 or more clears it.
				if (Math.abs(view.getBottom() - panel.listHeight) < 5) {
					panel.isLoading = true;
				} else {
					panel.isLoading = false;
				}
			} else {
				panel.isLoading = false;
			}
		}
	}
}
