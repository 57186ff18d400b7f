/*
 * Sends non-null debug messages to logcat under the tag "webreader" while the level is 0.
 */
package cn.velvinor.webreader.reader;

import android.util.Log;

public class ReaderLog {

    private static int logLevel = 0;

    public static void log(String mstr) {
        if (logLevel == 0 && mstr != null) {
            Log.d("webreader", mstr);
        }
    }
}
