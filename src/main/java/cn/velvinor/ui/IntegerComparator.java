/*
 * Orders Integer values ascending for updateDefaultName's number list; elements that are not
 * Integer throw ClassCastException in compare.
 */
package cn.velvinor.ui;

import java.util.Comparator;

class IntegerComparator
  implements Comparator
{
  final BookListPopup owner;

  IntegerComparator(BookListPopup owner)
  {
    this.owner = owner;
  }

  public int compareValues(Integer value1, Integer value2)
  {
    return value1.intValue() > value2.intValue() ? 1 : value1.intValue() < value2.intValue() ? -1 : 0;
  }

  @Override
  public int compare(Object object1, Object object2)
  {
    return compareValues((Integer)object1, (Integer)object2);
  }
}
