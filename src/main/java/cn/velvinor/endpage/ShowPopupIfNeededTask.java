/*
 * When BookManager reports available, shows the panel's progress dialog if it is not already up,
 * then requests chapters: from the cm source for web books, from the chapter list otherwise.
 */
package cn.velvinor.endpage;

import cn.velvinor.app.BookManager;

/**
 * 需要时显示弹窗线程
 * 
 */
class ShowPopupIfNeededTask implements Runnable {
	/**
	 * catalog view
	 */
	final CatalogView panel;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 */
	ShowPopupIfNeededTask(final CatalogView panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (BookManager.isAvailable()) {
			if (!panel.progressDialog.isShowing()) {
				panel.progressDialog.show();
			}
			if (panel.isWebBook) {
				panel.requestCmChapter();
			} else {
				panel.requestChapterList();
			}
		}
	}
}
