/*
 * Orders Integer values ascending, so 4, 1, 2 becomes 1, 2, 4. suggestNewName relies on this order
 * to scan the suffix numbers from the smallest.
 */
package cn.velvinor.ui.shelf;

import java.util.Comparator;

/**
 * 新建分类编号的升序排序
 */
class IntegerComparator implements Comparator {

	public int compareIntegers(Integer i1, Integer i2) {
		if (i1 > i2) {
			return 1;
		}

		if (i1 < i2) {
			return -1;
		}
		return 0;
	}

	public int compare(Object o1, Object o2) {
		return compareIntegers((Integer) o1, (Integer) o2);
	}
}
