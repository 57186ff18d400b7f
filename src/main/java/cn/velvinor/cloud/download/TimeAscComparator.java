/*
 * Orders FileInfo entries with hidden entries first and hidden pairs compared by fileName,
 * ignoring case. All other pairs are ordered by lastModified so that the more recent entry comes
 * first. Any exception during the casts or field reads yields 0.
 */
package cn.velvinor.cloud.download;

import java.util.Comparator;

import cn.velvinor.scan.FileInfo;

public class TimeAscComparator implements Comparator {

    final NetDriveFragment owner;

    public TimeAscComparator(NetDriveFragment fragment) {
        owner = fragment;
    }

    @Override
    public int compare(Object left, Object right) {
        int before = -1;
        int after = 1;
        try {
            FileInfo first = (FileInfo) left;
            FileInfo second = (FileInfo) right;
            Long firstTime = Long.valueOf(first.lastModified);
            Long secondTime = Long.valueOf(second.lastModified);
            if ((first.isHidden) && (second.isHidden)) {
                return first.fileName.compareToIgnoreCase(second.fileName);
            }
            boolean onlyFirstHidden = first.isHidden && (!second.isHidden);
            if (onlyFirstHidden) {
                return before;
            }
            boolean onlySecondHidden = second.isHidden && (!first.isHidden);
            if (onlySecondHidden) {
                return after;
            }
            // diff is second minus first, so it is positive when the left entry is older; that
            // returns 1 and moves the left entry down. For example, left 100 and right 200 give
            // diff 100 and a result of 1, so the 200 entry is listed first. Equal times give 0.
            long diff = secondTime.longValue() - firstTime.longValue();
            if (diff >= 0) {
                long newer = secondTime.longValue() - firstTime.longValue();
                if (newer > 0) {
                    return after;
                }
                return 0;
            } else {
                return before;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
