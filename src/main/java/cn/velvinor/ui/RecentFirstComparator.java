/*
 * Orders shelf groups by indexName parsed as a long, largest first, so "200" sorts before "100". A
 * non-numeric or null indexName throws during the sort, and loadCategories catches it.
 */
package cn.velvinor.ui;

import cn.velvinor.service.client.BookGroup;

import java.util.Comparator;

class RecentFirstComparator
  implements Comparator
{
  final BookListPopup owner;

  RecentFirstComparator(BookListPopup owner)
  {
    this.owner = owner;
  }

  public int compareByTime(BookGroup group1, BookGroup group2)
  {
    Long time1 = Long.valueOf(Long.parseLong(group1.indexName));
    Long time2 = Long.valueOf(Long.parseLong(group2.indexName));
    return time1.longValue() > time2.longValue() ? -1 : time1.longValue() < time2.longValue() ? 1 : 0;
  }

  @Override
  public int compare(Object object1, Object object2)
  {
    return compareByTime((BookGroup)object1, (BookGroup)object2);
  }
}
