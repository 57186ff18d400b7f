/*
 * Tracks whether the panel's list rests at its end. Each time scrolling becomes idle, it sets
 * panel.pendingFlag to true only when the last row is visible and the list view's bottom is within
 * 5 pixels of panel.listHeight. Every other idle state clears the flag.
 */
package cn.velvinor.ui.member.toc;

import android.widget.AbsListView;

class BottomScrollListener implements AbsListView.OnScrollListener {
	final MemberTocPanel panel;

	BottomScrollListener(MemberTocPanel panel) {
		this.panel = panel;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is AbsListView.SCROLL_STATE_IDLE, so the flag keeps its value while the list is
		// moving.
		if (scrollState != 0)
			return;

		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			int bottom = view.getBottom();
			int height = this.panel.listHeight;
			// For example, bottom 1200 with listHeight 1203 differs by 3 and sets the flag, while
			// 1196 differs by 7 and clears it.
			if (Math.abs(bottom - height) < 5) {
				this.panel.pendingFlag = true;
				return;
			}
			this.panel.pendingFlag = false;
			return;
		}
		this.panel.pendingFlag = false;
	}
}
