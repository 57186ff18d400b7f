/*
 * Sorts BookGroup values by indexName parsed as a long, largest first, so '20' comes before '3'. A
 * non-numeric indexName throws NumberFormatException out to the caller.
 */
package cn.velvinor.ui.shelf;

import java.util.Comparator;

import cn.velvinor.service.client.BookGroup;

class RecentTimeComparator2 implements Comparator {
	
	public int compareByTime(BookGroup o1, BookGroup o2) {
		Long time1 = Long.parseLong(o1.indexName);
		Long time2 = Long.parseLong(o2.indexName);
		if (time1 > time2) {
			return -1;
		}

		if (time1 < time2) {
			return 1;
		}
		return 0;

	}

	public int compare(Object o1, Object o2) {
		return compareByTime((BookGroup) o1, (BookGroup) o2);
	}
}
