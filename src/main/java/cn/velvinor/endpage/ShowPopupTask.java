/*
 * When BookManager reports available, shows the panel's progress dialog and requests the chapter
 * list, without checking whether the book is a web book.
 */
package cn.velvinor.endpage;

import cn.velvinor.app.BookManager;

/**
 * 显示弹窗线程
 */
class ShowPopupTask implements Runnable {
	/**
	 * catalog view
	 */
	final CatalogView panel;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 */
	ShowPopupTask(final CatalogView panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (BookManager.isAvailable()) {
			panel.progressDialog.show();
			panel.requestChapterList();
		}
	}
}
