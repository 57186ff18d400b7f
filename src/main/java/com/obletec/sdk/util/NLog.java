/*
 * Wraps android.util.Log so that each call logs and, when file output is on and external storage
 * is mounted, also appends a timestamped line to obletec_Log.log at the storage root. Every method
 * is gated by UI_DEBUG. With it false, as initialized, calls skip logging and return 0, false or a
 * single space. Logging methods call writeToLog before the Log call, so the file and logcat get
 * the same text.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

public class NLog {

	/**
	 * Second gate, checked inside writeToLog; file output needs both this flag and UI_DEBUG.
	 */
	private static boolean OUT_TO_FILE = false;

	/**
	 * Deletes the log file so the next write starts a new one; unlike writeToLog, it does not
	 * check that storage is mounted.
	 */
	public static void clearLogFile() {
		File logFile;
		// When external storage is not mounted the root path is null, so this points at
		// "null/obletec_Log.log".
		logFile = new File(PhysicalStorage.getExternalStorageRootPath() + "/" + "obletec_Log.log");

		if (logFile.exists()) {
			logFile.delete();
		}
	}

	private static boolean UI_DEBUG = false;

	/**
	 * Extra gate used only by printForPrivate, which needs both flags set.
	 */
	private static boolean UI_DEBUG_OPEN_ALL = false;

	/**
	 * Like each logging method here, returns Log's result (bytes written) when enabled and 0
	 * otherwise.
	 */
	public static int d(String tag, String msg) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg);

			ret = Log.d(tag, msg);
		}

		return ret;
	}

	public static int d(String tag, String msg, Throwable throwable) {

		int ret = 0;

		if (UI_DEBUG) {

			// Only the throwable's message goes to the file, not its stack trace; a null message
			// prints as "null", and a null throwable throws NullPointerException.
			writeToLog(tag, msg + " " + throwable.getMessage());

			ret = Log.d(tag, msg, throwable);
		}

		return ret;
	}

	public static int e(String tag, String msg) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg);

			ret = Log.e(tag, msg);
		}

		return ret;
	}

	public static int e(String tag, String msg, Throwable throwable) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg + " " + throwable.getMessage());

			ret = Log.e(tag, msg, throwable);
		}

		return ret;

	}

	public static String getStackTraceString(Throwable tr) {

		// Returns a single space, not an empty string, while logging is off.
		String ret = " ";

		if (UI_DEBUG) {

			ret = Log.getStackTraceString(tr);
		}

		return ret;

	}

	public static int i(String tag, String msg) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg);

			ret = Log.i(tag, msg);

		}

		return ret;

	}

	public static int i(String tag, String msg, Throwable throwable) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg + " " + throwable.getMessage());

			ret = Log.i(tag, msg, throwable);

		}

		return ret;

	}

	public static boolean isLoggable(String tag, int level) {

		boolean ret = false;

		if (UI_DEBUG) {

			ret = Log.isLoggable(tag, level);

		}

		return ret;

	}

	public static void logHeap(Class clazz, String action) {

		if (UI_DEBUG) {

			// Bytes are divided by 1048576 (1024 × 1024) to give megabytes.
			Double allocated = new Double(Debug.getNativeHeapAllocatedSize() / (double) (1048576));

			Double available = new Double(Debug.getNativeHeapSize() / 1048576.0);

			Double free = new Double(Debug.getNativeHeapFreeSize() / 1048576.0);

			DecimalFormat df = new DecimalFormat();

			df.setMaximumFractionDigits(2);

			df.setMinimumFractionDigits(2);

			d("NativeHeap", "NLog.logHeap() ==========" + clazz.getName() + "===" + action);

			d("NativeHeap", "NLog.logHeap() native: allocated " + df.format(allocated) + "MB of " + df.format(available)

			+ "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.ophone.obletec.ui.", "") + "]");

			// Runtime figures are divided as longs before conversion, so they print in whole
			// megabytes; for example, 1.5 MB shows as 1.00.
			d("NativeHeap", "NLog.logHeap() allocated: " + df.format(Double.valueOf((double) (Runtime.getRuntime().totalMemory() / 1048576))) + "MB of "

			+ df.format(Double.valueOf(Runtime.getRuntime().maxMemory() / 1048576)) + "MB ("

			+ df.format(Double.valueOf(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");


			// Garbage collection is requested only after the figures are logged, so it does not
			// affect the numbers shown.
			System.gc();

			System.gc();

		}

	}

	public static int printForPrivate(String tag, String msg) {

		int ret = 0;

		if (UI_DEBUG && UI_DEBUG_OPEN_ALL) {


			writeToLog(tag, msg);


			ret = Log.w(tag, msg);

		}

		return ret;

	}

	public static int println(int priority, String tag, String msg) {

		int ret = 0;


		if (UI_DEBUG) {

			writeToLog(tag, msg);


			ret = Log.println(priority, tag, msg);

		}

		return ret;

	}

	public static void showToast(Context context, String promptContent) {

		if (UI_DEBUG) {

			Toast promptToast = Toast.makeText(context, promptContent, Toast.LENGTH_SHORT);

			promptToast.show();
		}
	}

	public static int v(String tag, String msg) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg);

			ret = Log.v(tag, msg);
		}

		return ret;
	}

	public static int v(String tag, String msg, Throwable throwable) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg + " " + throwable.getMessage());

			ret = Log.v(tag, msg, throwable);

		}

		return ret;

	}

	public static int w(String tag, String msg) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg);

			ret = Log.w(tag, msg);

		}

		return ret;

	}

	public static int w(String tag, String msg, Throwable throwable) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, msg + " " + throwable.getMessage());

			ret = Log.w(tag, msg, throwable);

		}

		return ret;

	}

	public static int w(String tag, Throwable throwable) {

		int ret = 0;

		if (UI_DEBUG) {

			writeToLog(tag, throwable.getMessage());

			ret = Log.w(tag, throwable);

		}

		return ret;

	}

	/**
	 *@param tag: log内容的标签
	 *@param msg: log的内容
	 */
	public static void writeToLog(String tag, String msg) {

		if (OUT_TO_FILE // 是否开启写文件
		&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			Date nowTime = new Date(); // 当前时间

			// Each line is prefixed with the medium date and time format of the default locale.
			DateFormat sdFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

			String retStrFormatNowDate = sdFormatter.format(nowTime);

			String line = retStrFormatNowDate + " " + tag + ": " + msg + "\n";

			File logFile;


			logFile = new File(PhysicalStorage.getExternalStorageRootPath() + "/" + "obletec_Log.log");

			if (logFile.exists() == false) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				// The file is opened in append mode and closed for each line, so no handle is kept
				// between calls; on a write error the error is printed and the line is dropped.
				BufferedWriter logStream = new BufferedWriter(new FileWriter(logFile, true), 512);
				logStream.write(line);
				logStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
}
