package cn.velvinor.ui.member;

import java.util.Comparator;

import cn.velvinor.bookcity.BookListInfo;

public class BookComparator implements Comparator {

    /**
     * Null books or letters sort first and equal letters give 0. Otherwise "@" on the left or "#"
     * on the right give -1, "#" on the left or "@" on the right give 1. Other letters compare as
     * strings.
     */
    public int compareBooksByInitial(BookListInfo bookA, BookListInfo bookB) {
        int res = 0;
        //'@' sorts first and '#' sorts last.
        if (bookA == null || bookA.sortLetter == null || bookB == null || bookB.sortLetter == null) {
            res = (bookA == null || bookA.sortLetter == null ? 0 : 1) - (bookB == null || bookB.sortLetter == null ? 0 : 1);
        } else if (bookA.sortLetter.equals(bookB.sortLetter)) {
            res = 0;
        } else if (bookA.sortLetter.equals("@") || bookB.sortLetter.equals("#")) {
            res = -1;
        } else if (bookA.sortLetter.equals("#") || bookB.sortLetter.equals("@")) {
            res = 1;
        } else {
            res = bookA.sortLetter.compareTo(bookB.sortLetter);
        }
        return res;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareBooksByInitial((BookListInfo) arg0, (BookListInfo) arg1);
    }

}
