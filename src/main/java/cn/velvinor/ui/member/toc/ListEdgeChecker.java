/*
 * Tells a pull gesture whether the panel's visible list sits at its top or bottom edge, but only
 * for books that BookDao2 reports as cloud books for the current user; every other book gets false
 * for both. When the book list is visible it is checked before the chapter list.
 */
package cn.velvinor.ui.member.toc;

import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.ui.EdgeCondition;
import cn.velvinor.user.UserPrefs;
import android.view.View;

class ListEdgeChecker implements EdgeCondition {
    final MemberTocPanel panel;

    ListEdgeChecker(MemberTocPanel panel) {
        this.panel = panel;
    }

    @Override // cn.velvinor.ui.EdgeCondition
    public boolean isAtBottom() {
        if (new BookDao2().isCloudBook(this.panel.context, this.panel.bookId, UserPrefs.getUSER())) {
            if (this.panel.bookList != null && this.panel.bookList.getVisibility() == View.VISIBLE) {
                // The bottom counts only while pendingFlag is set and the last row is on screen,
                // e.g. with 20 rows when getLastVisiblePosition returns 19.
                return this.panel.pendingFlag && this.panel.bookList.getCount() + (-1) == this.panel.bookList.getLastVisiblePosition();
            } else if (this.panel.chapterList != null && this.panel.chapterList.getVisibility() == View.VISIBLE && this.panel.pendingFlag) {
                return this.panel.chapterList.getCount() + (-1) == this.panel.chapterList.getLastVisiblePosition();
            }
        }
        return false;
    }

    @Override // cn.velvinor.ui.EdgeCondition
    public boolean isAtTop() {
        if (new BookDao2().isCloudBook(this.panel.context, this.panel.bookId, UserPrefs.getUSER())) {
            if (this.panel.bookList != null && this.panel.bookList.getVisibility() == View.VISIBLE) {
                // An empty list is treated as being at the top.
                if (this.panel.bookList.getCount() == 0) {
                    return true;
                }
                // Needs row 0 on screen with its top edge not scrolled above the list.
                return this.panel.bookList.getFirstVisiblePosition() == 0 && this.panel.bookList.getChildAt(0) != null && this.panel.bookList.getChildAt(0).getTop() >= 0;
            } else if (this.panel.chapterList != null && this.panel.chapterList.getVisibility() == View.VISIBLE) {
                if (this.panel.chapterList.getCount() == 0) {
                    return true;
                }
                return this.panel.chapterList.getFirstVisiblePosition() == 0 && this.panel.chapterList.getChildAt(0) != null && this.panel.chapterList.getChildAt(0).getTop() >= 0;
            } else if (this.panel.emptyLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
