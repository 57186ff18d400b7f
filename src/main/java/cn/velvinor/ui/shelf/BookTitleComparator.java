/*
 * Orders books by their sortLetter string for an index-style list: "@" sorts before every other
 * letter, "#" sorts after every other letter, and the rest use String.compareTo.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListInfo;

import java.util.Comparator;

public class BookTitleComparator implements Comparator {
	public BookTitleComparator() {
	}

	public int compareBooks(BookListInfo left, BookListInfo right) {
		// A null book or null sortLetter sorts first; two such books compare equal.
		boolean lNull = left == null || left.sortLetter == null;
		boolean rNull = right == null || right.sortLetter == null;
		if (lNull || rNull)
			return lNull == rNull ? 0 : (lNull ? -1 : 1);

		if (left.sortLetter.equals(right.sortLetter))
			return 0;

		// Example: "@" vs "A" gives -1 here, and "A" vs "#" also gives -1. "#" vs "@" passes this
		// check and gives 1 at the next one.
		if (left.sortLetter.equals("@")
			|| right.sortLetter.equals("#"))
			return -1;
		
		if (left.sortLetter.equals("#")
			|| right.sortLetter.equals("@"))
			return 1;
		
		int lRes = left.sortLetter.compareTo(right.sortLetter);
		
		return lRes;
	}

	@Override
	public int compare(Object object0, Object object1) {
		// Both arguments are cast, so any element that is not a BookListInfo throws
		// ClassCastException.
		return compareBooks((BookListInfo) object0, (BookListInfo) object1);
	}
}
