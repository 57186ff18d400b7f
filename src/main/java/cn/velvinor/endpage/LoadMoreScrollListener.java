package cn.velvinor.endpage;

import android.widget.AbsListView;

/**
 * 加载更多监听
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	/**
	 * catalog view
	 */
	final CatalogView panel;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 */
	LoadMoreScrollListener(final CatalogView panel) {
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
		// 停止时检查
		if (scrollState == SCROLL_STATE_IDLE) {
			// 底端才检查
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Loading is flagged only when the list's bottom is within 5 pixels of the panel's
				// recorded height, so a list shorter than that height never triggers it.
				if (Math.abs(view.getBottom() - panel.listHeight) < 5) {
					panel.isLoading = true;
				} else {
					panel.isLoading = false;
				}
			} else {
				// Any idle stop away from the last item clears the flag, so it holds only while
				// the end stays visible.
				panel.isLoading = false;
			}
		}
	}
}
