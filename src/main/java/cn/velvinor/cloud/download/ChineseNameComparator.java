/*
 * Orders FileInfo entries for a list. Entries flagged isHidden come before all others, and within
 * each of those two groups entries sort by fileName, ignoring case. A failed cast or a null field
 * makes compare return 0, so such a pair counts as equal.
 */
package cn.velvinor.cloud.download;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

import cn.velvinor.scan.FileInfo;

public class ChineseNameComparator implements Comparator {

    final NetDriveFragment owner;
    RuleBasedCollator collator;

    public ChineseNameComparator(NetDriveFragment fragment) {
        owner = fragment;
        collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare(Object left, Object right) {
        int after = 1;
        int before = -1;
        try {
            FileInfo first = (FileInfo) left;
            FileInfo second = (FileInfo) right;
            if ((first.isHidden) && (second.isHidden)) {
                return first.fileName.compareToIgnoreCase(second.fileName);
            }
            // Returning -1 puts the hidden entry first. For example, hidden "b" against visible
            // "a" gives -1, so "b" is listed above "a" even though the names sort the other way.
            boolean onlyFirstHidden = first.isHidden && (!second.isHidden);
            if (onlyFirstHidden) {
                return before;
            }
            if ((second.isHidden) && (!first.isHidden)) {
                return after;
            } else {
                return first.fileName.compareToIgnoreCase(second.fileName);
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
