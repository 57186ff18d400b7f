/*
 * Thin gate over android.util.Log: each method logs only when the static, writable LOG_LEVEL is
 * strictly greater than that method's level constant.
 */
package cn.velvinor.service.updatemgr.utils;

import android.util.Log;

public class Logger {

	/* Logger levels */
	public static final int ERROR = 1;
	public static final int WARN = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int VERBOSE = 5;

	/**
	 * The default of 6 exceeds VERBOSE, so all five methods log; at 4, e, w and i still log while
	 * d and v stop, and at 1 or below nothing logs.
	 */
	public static int LOG_LEVEL = 6;

	public static void d(String tag, String msg) {
		if (LOG_LEVEL > DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL > ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL > INFO) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (LOG_LEVEL > VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL > WARN) {
			Log.w(tag, msg);
		}
	}
}
