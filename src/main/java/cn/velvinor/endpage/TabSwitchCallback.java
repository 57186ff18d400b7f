package cn.velvinor.endpage;

import cn.velvinor.tabview.view.TabCallback;

/**
 * 切换分页回调
 */
class TabSwitchCallback implements TabCallback {
	/**
	 * panel
	 */
	final CatalogView panel;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 *            catalog view
	 */
	TabSwitchCallback(final CatalogView panel) {
		this.panel = panel;
	}

	@Override
	public void onRefresh() {
		// Nothing is requested until the book id is known; web books reload chapters from the
		// cm source, and others reload the local chapter list.
		if (panel.bookId != null) {
			if (panel.isWebBook) {
				panel.requestCmChapter();
			} else {
				panel.requestChapterList();
			}
		}
	}
}
