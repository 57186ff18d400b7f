/*
 * A click listener bound to one display slot turns that slot into a page id through
 * tabBar.tabOrder, with TabPositions as a fallback. It sets the shelf preference, then selects
 * that page.
 */
package cn.velvinor.maintab.tabs;

import android.view.View;

import cn.velvinor.tabview.share.TabPositions;
import cn.velvinor.user.UserPrefs;

class TabClickListener implements View.OnClickListener {

	final TabBar tabBar;
	final int position;

	TabClickListener(TabBar tabBar, int p) {
		this.tabBar = tabBar;
		this.position = p;
	}

	public void onClick(View view) {
		// Uses the stored page id for this slot; if the entry is null, it falls back to
		// TabPositions.positions at the same index.
		final int pageId = tabBar.tabOrder.get(position) != null ? ((Integer) tabBar.tabOrder.get(position)).intValue() : TabPositions.positions[position];
		UserPrefs.setShowShelfBySubState(true);
		
		tabBar.selectTab(pageId);
	}

}
