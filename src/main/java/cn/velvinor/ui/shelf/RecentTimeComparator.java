/*
 * Orders books newest first: the sign of the second book's date minus the first becomes 1, -1 or
 * 0.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListInfo;

import java.util.Comparator;

final class RecentTimeComparator implements Comparator {
    public int compareRecent(BookListInfo obj1, BookListInfo obj2) {
        return obj2.date - obj1.date > 0 ? 1 : (obj2.date - obj1.date < 0 ? -1 : 0);
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareRecent((BookListInfo) arg0, (BookListInfo) arg1);
    }
}
