package com.obletec.sdk.presenter.jsonparser;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * Orders objects by their toString() text using the default locale's collation rules.
 */
class ChapterList_JSONDataParser$VolumnesComparotor implements Comparator
{
    final ChapterList_JSONDataParser parser;

    private ChapterList_JSONDataParser$VolumnesComparotor(ChapterList_JSONDataParser parser)
    {
        this.parser = parser;
        // Collator.getInstance() uses the default locale, so the order depends on the device
        // setting.
        collator = Collator.getInstance();
    }

    // Compare its two arguments for order. Returns a negative integer, zero, or
    // a positive integer as the first argument is less than, equal to,
    // or greater than the second.
    @Override
    public int compare(Object o1, Object o2)
    {
        // A null argument throws NullPointerException here.
        CollationKey first = collator.getCollationKey(o1.toString());
        CollationKey second = collator.getCollationKey(o2.toString());
        return first.compareTo(second);
    }

    Collator collator;
}
