/*
 * Scroll listener with the same rule as BottomScrollListener. On idle, panel.pendingFlag becomes
 * true only when the last row is visible and the list bottom is within 5 pixels of
 * panel.listHeight; otherwise it becomes false.
 */
package cn.velvinor.ui.member.toc;

import android.widget.AbsListView;

class EdgeScrollListener implements AbsListView.OnScrollListener {
	final MemberTocPanel panel;

	EdgeScrollListener(MemberTocPanel panel) {
		this.panel = panel;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is AbsListView.SCROLL_STATE_IDLE; during a fling or a touch scroll the flag is left
		// unchanged.
		if (scrollState != 0)
			return;
		if (view.getLastVisiblePosition() == view.getCount() - 1) {

			int bottom = view.getBottom();
			int height = this.panel.listHeight;
			if (Math.abs(bottom - height) < 5)
				this.panel.pendingFlag = true;
			else {
				this.panel.pendingFlag = false;
				return;
			}
		} else {
			this.panel.pendingFlag = false;
		}
	}
}
