/*
 * Keeps process-wide, per-book download state in static collections keyed by book id: a flag map,
 * a long value map, a boolean value map and a list of ids whose notifications can later be
 * cancelled together. The getters and putters ignore null or empty ids, and setFlag(id, false)
 * clears both the flag and the long value for that book. The fee type is read separately from the
 * app's stored system info.
 */
package cn.velvinor.bookdownload;

import android.app.NotificationManager;
import android.content.Context;

import cn.velvinor.app.ReadingJoyApp;

import java.util.HashMap;
import java.util.LinkedList;

public class BookDownLoadUtil {
    public static String lastBookId;

    private static HashMap<String, Boolean> boolFlags = new HashMap<>();
    private static HashMap<String, Long> longValues = new HashMap<>();

    private static HashMap<String, Boolean> boolValues = new HashMap<>();

    private static LinkedList<String> notificationIds = new LinkedList<>();

    /**
     * Reads the fee type from the stored system info under "feetypebookid_" plus the id,
     * defaulting to 13; for example a stored "5" returns 5, while a missing, empty or non-numeric
     * value such as "abc" leaves 13.
     */
    public static int getFeeType(String bookId) {
        int feeType = 13;
        String feeTypeStr = ReadingJoyApp.sysInfo.getString("feetypebookid_" + bookId, null);
        if (feeTypeStr != null && !feeTypeStr.equals("")) {
            try {
                feeType = Integer.valueOf(feeTypeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return feeType;
    }

    /**
     * Returns false for a null or empty id, for an empty map, or when nothing is stored; otherwise
     * it returns the stored flag, which setFlag only ever stores as true.
     */
    public static boolean isFlagSet(String bookId) {
        boolean flag = false;
        if (bookId != null && !bookId.equals("")) {
            if (!boolFlags.isEmpty()) {
                Boolean stored = boolFlags.get(bookId);
                if (stored == null) {
                    flag = false;
                } else {
                    flag = stored;
                }
            }
        }

        return flag;
    }

    /**
     * Falls back to -1 for a null or empty id and when no stored value is read; putLongValue
     * writes the value and setFlag(id, false) removes it.
     */
    public static long getLongValue(String bookId) {
        long value = -1L;
        if (bookId != null && !bookId.equals("")) {
            if (!boolFlags.isEmpty()) {
                Long stored = longValues.get(bookId);
                if (stored == null) {
                    value = -1;
                } else {
                    value = stored;
                }
            }
        }

        return value;
    }

    /**
     * Appends without checking for duplicates, so an id added twice needs two removes, because
     * LinkedList.remove drops only the first match.
     */
    public static void addNotificationId(String bookId) {
        if (bookId != null && !bookId.equals("")) {
            notificationIds.add(bookId);
        }
    }

    public static void removeNotificationId(String bookId) {
        if (bookId != null && !bookId.equals("")) {
            notificationIds.remove(bookId);
        }
    }

    public static boolean containsNotificationId(String bookId) {
        boolean flag;
        if (bookId != null && !bookId.equals("")) {
            flag = notificationIds.contains(bookId);
        } else {
            flag = false;
        }

        return flag;
    }

    public static boolean getBoolValue(String bookId) {
        boolean downloadUncache = false;
        if (bookId != null && !bookId.equals("")) {
            if (!boolValues.isEmpty()) {
                Boolean stored = boolValues.get(bookId);
                if (stored == null) {
                    downloadUncache = false;
                } else {
                    downloadUncache = stored;
                }
            }
        }

        return downloadUncache;
    }

    public static void putLongValue(String bookId, long newValue) {
        if (bookId != null && !bookId.equals("")) {
            longValues.put(bookId, newValue);
        }
    }

    /**
     * Unlike the other setters this does not check the id. Passing false drops the book's flag and
     * long value, so isFlagSet then returns false and getLongValue returns -1; passing true stores
     * true.
     */
    public static void setFlag(String bookId, boolean flag) {
        if (!flag) {
            if (!boolFlags.isEmpty()) {
                boolFlags.remove(bookId);
            }
            if (!longValues.isEmpty()) {
                longValues.remove(bookId);
            }
        } else {
            boolFlags.put(bookId, true);
        }
    }

    public static void putBoolValue(String bookId, boolean flag) {
        if (bookId != null && !bookId.equals("")) {
            boolValues.put(bookId, flag);
        }
    }

    /**
     * Resets all three maps but not the notification id list, which only cancelAllNotifications
     * empties.
     */
    public static void clearAll() {
        boolFlags.clear();
        longValues.clear();
        boolValues.clear();
    }

    /**
     * Treats each stored id as a notification id: "42" cancels notification 42, a non-numeric id
     * is skipped, and the list is emptied afterwards either way.
     */
    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) ReadingJoyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String notificationId : notificationIds) {
            try {
                notificationManager.cancel(Integer.parseInt(notificationId));
            } catch (NumberFormatException e) {
                // ids that are not numeric are skipped
            }
        }
        notificationIds.clear();
    }

    public static boolean isEmpty() {
        return notificationIds.isEmpty();
    }
}
