/*
 * Orders group rows by their lowercased names, treating runs of digits as numbers so that numbered
 * names sort by value rather than character by character.
 */
package cn.velvinor.ui.member;

import java.util.Comparator;

public class GroupNameComparator implements Comparator{
	final GroupManagerPopup panel;
	public GroupNameComparator(GroupManagerPopup grouppanel)
	{
		panel=grouppanel;
	}
	/**
	 * Parses the digits at the start of s. For example, "12ab" gives 12, and a string with no
	 * leading digit gives Integer.MAX_VALUE. A digit run too long for an int throws, and compare
	 * catches it.
	 */
	private int parseLeadingNumber(String s) {
		int count = 0;
		for (int i = 0; i < s.length() && s.charAt(i) <= '9'
				&& s.charAt(i) >= '0'; i++, count++)
			;
		if (count > 0) {
			return Integer.parseInt(s.substring(0, count));
		} else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public int compare(Object object1, Object object2) {
		try {
			ShelfItem item1 = (ShelfItem) object1;
			ShelfItem item2 = (ShelfItem) object2;

			String str1 = item1.tag.toString().toLowerCase();
			String str2 = item2.tag.toString().toLowerCase();

			// When one string runs out first while matching, the shorter one sorts first. For
			// example, "ab" comes before "abc".
			for (int i = 0; i < str1.length() || i < str2.length(); i++) {
				if (i == str1.length() && i < str2.length())
					return -1;
				if (i == str2.length() && i < str1.length())
					return 1;
				char c1 = str1.charAt(i);
				char c2 = str2.charAt(i);
				// Traced for "a2" vs "a10": at i=0 the 'a' characters match. At i=1 the numbers 2
				// and 10 are compared, giving -8, so "a2" sorts first.
				if (c1 >= '0' && c2 <= '9') {
					int n1 = parseLeadingNumber(str1.substring(i));
					int n2 = parseLeadingNumber(str2.substring(i));
					if (n1 != n2)
						return n1 - n2;
				} else if (c1 != c2) {
					return c1 - c2;
				}
			}
		} catch (Exception e) {
		}
		// Equal names, or any exception such as a null tag, compare as 0.
		return 0;
	}

}
