/*
 * Sorts books by descending date, returning 1 when the second book is newer, -1 when older and 0
 * on equal dates.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListInfo;

import java.util.Comparator;

final class RecentTimeSortComparator implements Comparator {
    public int compareRecent(BookListInfo obj1, BookListInfo obj2) {
        return obj2.date - obj1.date > 0 ? 1 : (obj2.date - obj1.date < 0 ? -1 : 0);
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareRecent((BookListInfo) arg0, (BookListInfo) arg1);
    }
}
