/*
 * Orders books by their date field, newest first.
 */
package cn.velvinor.ui.shelf;

import java.util.Comparator;

import cn.velvinor.bookcity.BookListInfo;

public class ReadTimeComparator implements Comparator {

	@Override
	public int compare(Object leftObject, Object rightObject) {
		BookListInfo leftBookListInfo = (BookListInfo) leftObject;
		BookListInfo rightBookListInfo = (BookListInfo) rightObject;
		return compareReadTime(leftBookListInfo, rightBookListInfo);
	}

	public int compareReadTime(BookListInfo leftBookListInfo,
			BookListInfo rightBookListInfo) {
		long leftLastOpenTime = leftBookListInfo.date;
		long rightLastOpenTime = rightBookListInfo.date;
		// Subtracts left from right, so a later left date gives -1 and sorts first; with left 200
		// and right 100, the result is -1.
		return ((rightLastOpenTime - leftLastOpenTime) > 0) ? 1
				: ((rightLastOpenTime - leftLastOpenTime) == 0) ? 0 : -1;
	}

}
