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
	public void onTabChanged() {
		// Nothing is requested until catalog parameters exist; web books reload chapters from the
		// cm source, and others reload the local chapter list.
		if (panel.catalogParams != null) {
			if (panel.isWebBook) {
				panel.requestCmChapter();
			} else {
				panel.requestChapterList();
			}
		}
	}
}
