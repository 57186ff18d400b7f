package cn.velvinor.iyd;

import com.velvinor.readeriyd.chapter.ChapterItem;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts chapter items by title using the default locale's collation rather than raw char order.
 */
class BookTitleComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// A new collator and keys are built on every comparison; both items must be ChapterItem.
		Collator collator = Collator.getInstance();
		CollationKey key1 = collator.getCollationKey(((ChapterItem) o1).title);
		CollationKey key2 = collator.getCollationKey(((ChapterItem) o2).title);
		int position = key1.compareTo(key2);
		return position;
	}

}
