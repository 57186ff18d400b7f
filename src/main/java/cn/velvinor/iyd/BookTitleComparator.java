package cn.velvinor.iyd;

import com.velvinor.readeriyd.support.NoteItem;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts note items by chapter name using the default locale's collation rather than raw char order.
 */
class BookTitleComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// A new collator and keys are built on every comparison; both items must be NoteItem.
		Collator collator = Collator.getInstance();
		CollationKey key1 = collator.getCollationKey(((NoteItem) o1).chapterName);
		CollationKey key2 = collator.getCollationKey(((NoteItem) o2).chapterName);
		return key1.compareTo(key2);
	}

}
