/*
 * Orders BookGroup items newest first by parsing their time strings as longs.
 */
package cn.velvinor.ui;

import java.util.Comparator;

import cn.velvinor.service.client.BookGroup;

class DescendingTimeComparator
    implements Comparator
{
    final ReadHistoryPopup menu;

    DescendingTimeComparator(ReadHistoryPopup labelmenu)
    {
        menu = labelmenu;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareTime((BookGroup)obj, (BookGroup)obj1);
    }

    /**
     * Larger values sort first: times 200 and 100 give -1, and equal times give 0. A time that
     * isn't a decimal long throws NumberFormatException.
     */
    public int compareTime(BookGroup bookgroup, BookGroup bookgroup1)
    {
        Long long1 = Long.parseLong(bookgroup.time);
        Long long2 = Long.parseLong(bookgroup1.time);
        if (long1.longValue() > long2.longValue())
        {
            return -1;
        }
        return long1.longValue() >= long2.longValue() ? 0 : 1;
    }
}
