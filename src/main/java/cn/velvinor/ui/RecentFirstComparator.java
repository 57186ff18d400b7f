package cn.velvinor.ui;

import cn.velvinor.service.client.BookGroup;

import java.util.Comparator;

class RecentFirstComparator
  implements Comparator
{
  final BookListPopup owner;

  RecentFirstComparator(BookListPopup paramBookListPopup)
  {
    this.owner = paramBookListPopup;
  }

  /**
   * Orders by indexName parsed as a long, larger first. A null or non-numeric value throws.
   */
  public int compareByTime(BookGroup paramBookGroup1, BookGroup paramBookGroup2)
  {
    Long localLong1 = Long.valueOf(Long.parseLong(paramBookGroup1.indexName));
    Long localLong2 = Long.valueOf(Long.parseLong(paramBookGroup2.indexName));
    return localLong1.longValue() > localLong2.longValue() ? -1 : localLong1.longValue() < localLong2.longValue() ? 1 : 0;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareByTime((BookGroup)paramObject1, (BookGroup)paramObject2);
  }
}
