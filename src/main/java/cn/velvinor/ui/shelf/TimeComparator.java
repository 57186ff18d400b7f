/*
 * Sorts BookGroup items newest first. Each timestamp string is parsed as a long and the larger
 * value comes first, e.g. "200" before "100"; equal values return 0.
 */
package cn.velvinor.ui.shelf;

import java.util.Comparator;

import cn.velvinor.service.client.BookGroup;

class TimeComparator implements Comparator<BookGroup> {
	final NewGridViewShelf shelf;

	TimeComparator(NewGridViewShelf ngvShelf) {
		this.shelf = ngvShelf;
	}

	public int compareByTime(BookGroup book1, BookGroup book2) {
		Long time1 = Long.parseLong(book1.timestamp);
		Long time2 = Long.parseLong(book2.timestamp);
		if (time1 > time2) {
			return -1;
		} else if (time1 < time2) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(BookGroup lhs, BookGroup rhs) {
		return compareByTime(lhs, rhs);
	}
}
