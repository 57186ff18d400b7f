/*
 * Sorts ChapterInfo2 records by their order field, lowest first, for updateChapterList before the
 * chapters are inserted and written out.
 */
package cn.velvinor.cmreadbookdownload.save;

import java.util.Comparator;

import cn.velvinor.service.client.ChapterInfo2;

class ChapterComparator implements Comparator {
	final BookTransformer outer;

	ChapterComparator(BookTransformer outer) {
		this.outer = outer;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareOrder((ChapterInfo2) object1, (ChapterInfo2) object2);
	}

	/**
	 * 自定义byOrder排序规则
	 */
	public int compareOrder(ChapterInfo2 object1, ChapterInfo2 object2) {
		// Compares with < and > rather than by subtraction, so extreme order values cannot
		// overflow.
		int order1 = object1.order;
		int order2 = object2.order;

		if (order1 < order2) {
			return -1;
		} else if (order1 > order2) {
			return 1;
		} else {
			return 0;
		}
	}
}
