package cn.velvinor.service.dulmgr.util;

import android.util.Log;

public class LogUtil2 {

	public static void e(String tag, String msg) {
		// A null message is logged as "null".
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
