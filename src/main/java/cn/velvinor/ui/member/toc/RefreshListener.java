/*
 * Tab refresh callback that asks the panel to request its chapter list, but only when panel.source
 * is not null.
 */
package cn.velvinor.ui.member.toc;

import cn.velvinor.tabview.view.TabCallback;

class RefreshListener implements TabCallback {
	final MemberTocPanel panel;

	RefreshListener(MemberTocPanel panel) {
		this.panel = panel;
	}

	public void onRefresh() {
		if (this.panel.source != null)
			this.panel.requestChapterList();
	}
}
