package cn.velvinor.ui;

import java.util.Comparator;

class IntegerComparator
  implements Comparator
{
  final BookListPopup owner;

  IntegerComparator(BookListPopup paramBookListPopup)
  {
    this.owner = paramBookListPopup;
  }

  /**
   * Plain ascending order; updateDefaultName relies on it to find consecutive runs.
   */
  public int compareValues(Integer paramInteger1, Integer paramInteger2)
  {
    return paramInteger1.intValue() > paramInteger2.intValue() ? 1 : paramInteger1.intValue() < paramInteger2.intValue() ? -1 : 0;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareValues((Integer)paramObject1, (Integer)paramObject2);
  }
}
