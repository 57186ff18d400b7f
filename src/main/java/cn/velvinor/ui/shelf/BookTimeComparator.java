/*
 * Orders BookGroup objects by the number parsed from each group's indexName, with the larger value
 * first.
 */
package cn.velvinor.ui.shelf;

import java.util.Comparator;

import cn.velvinor.service.client.BookGroup;

class BookTimeComparator implements Comparator {
   final NewListViewShelf shelf;

   BookTimeComparator(NewListViewShelf shelf) {
      this.shelf = shelf;
   }

   // Newest first: larger time values sort before smaller ones.
   public int compareBookTime(BookGroup bookGroup1, BookGroup bookGroup2) {
      // An indexName that is not a plain integer makes parseLong throw NumberFormatException,
      // which aborts the sort.
      Long time1 = Long.parseLong(bookGroup1.indexName);
      Long time2 = Long.parseLong(bookGroup2.indexName);
      // Example: indexNames "200" and "150" return -1, so the "200" group comes first.
      return time1.longValue() > time2.longValue()?-1:(time1.longValue() < time2.longValue()?1:0);
   }

   @Override
   public int compare(Object first, Object second) {
      // Both arguments are cast, so the sorted list must hold only BookGroup objects.
      return this.compareBookTime((BookGroup)first, (BookGroup)second);
   }
}
