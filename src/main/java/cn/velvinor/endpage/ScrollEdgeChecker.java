/*
 * Reports whether the catalog panel's visible chapter list is scrolled to its top or bottom edge.
 * Both checks apply only to online books and run a fresh BookDao lookup on each call. When both
 * lists are visible, the cm list takes precedence over the plain chapter list.
 */
package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.EdgeCondition;
import cn.velvinor.user.UserPrefs;

/**
 * 滚动判断
 */
class ScrollEdgeChecker implements EdgeCondition {
	/**
	 * catalog view
	 */
	final CatalogView panel;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 *            catalog view
	 */
	ScrollEdgeChecker(final CatalogView panel) {
		this.panel = panel;
	}

	/**
	 * 是否到达列表底部
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isAtBottom() {
		boolean ret = false;
		BookDao dao = new BookDao();
		// Local books never report an edge, so both methods return false for them.
		boolean isOnlineType = dao.isOnlineBook(panel.context, panel.bookId, UserPrefs.getUSER());
		// 不是本地书籍
		if (isOnlineType) {
			if ((panel.cmChapterListView != null) && (panel.cmChapterListView.getVisibility() == View.VISIBLE)) {
				// Needs both the isLoading flag set by the scroll listeners and the last row
				// visible.
				if (panel.isLoading && (panel.cmChapterListView.getCount() - 1) == panel.cmChapterListView.getLastVisiblePosition()) {
					ret = true;
				}
			} else if ((panel.chapterListView != null) && (panel.chapterListView.getVisibility() == View.VISIBLE)) {
				if (panel.isLoading && (panel.chapterListView.getCount() - 1) == panel.chapterListView.getLastVisiblePosition()) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 顶部
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isAtTop() {
		boolean ret = false;
		BookDao dao = new BookDao();
		boolean isOnlineType = dao.isOnlineBook(panel.context, panel.bookId, UserPrefs.getUSER());
		// 不是本地书籍
		if (isOnlineType) {
			if ((panel.cmChapterListView != null) && (panel.cmChapterListView.getVisibility() == View.VISIBLE)) {
				// An empty visible list counts as being at the top.
				if (panel.cmChapterListView.getCount() == 0) {
					ret = true;
				} else if (panel.cmChapterListView.getFirstVisiblePosition() == 0 && panel.cmChapterListView.getChildAt(0) != null
						&& panel.cmChapterListView.getChildAt(0).getTop() >= 0) {
					ret = true;
				}
			} else if ((panel.chapterListView != null) && (panel.chapterListView.getVisibility() == View.VISIBLE)) {
				if (panel.chapterListView.getCount() == 0) {
					ret = true;
				} else if (panel.chapterListView.getFirstVisiblePosition() == 0 && panel.chapterListView.getChildAt(0) != null && panel.chapterListView.getChildAt(0).getTop() >= 0) {
					ret = true;
				}
			} else {
				// With neither list visible, a visible empty layout counts as the top.
				if (panel.emptyLayout.getVisibility() == View.VISIBLE) {
					ret = true;
				}
			}
		}
		return ret;
	}
}
