/*
 * Provides static logging helpers over android.util.Log, with a lazily created single instance
 * that holds the level (0 to 2). Debug and error calls always reach Log. Info needs level 1 or
 * higher, and file appends need level 2. setLevelByCode is the only place that changes the level.
 */
package cn.velvinor.paymgr.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {
	private static String TAG = "Iydpay";
	private static Logger2 instance = null;
	/**
	 * Starting at 0 keeps info and file output off until setLevelByCode raises it.
	 */
	private int level = 0;

	public static boolean appendToFile(String file, String content) {
		if (getLevel() >= 2 && file != null && content != null && !content.equals("")) {
			FileOutputStream outStream = null;
			try {
				// A path without "/" gives index -1, so substring throws and the method returns
				// false.
				String folder = file.substring(0, file.lastIndexOf("/"));
				File folderFile = new File(folder);
				if (!folderFile.exists()) {
					folderFile.mkdirs();
				}
				File logFile = new File(file);
				// rotate the log into a .bak file once it grows past 512 KB
				if ((logFile.exists()) && (logFile.length() > 524288L)) {
					File backupFile = new File(file + ".bak");
					if (backupFile.exists()) {
						backupFile.delete();
					}
					logFile.renameTo(backupFile);
					logFile = new File(file);
				}
				// Opened in append mode so earlier lines in the current log survive each call.
				outStream = new FileOutputStream(logFile, true);
				SimpleDateFormat df = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");

				String line = df.format(new Date(System.currentTimeMillis()));

				line += content + "\n";

				outStream.write(line.getBytes());
				outStream.flush();
				outStream.close();
				// Clearing the reference stops the finally block from closing the stream a second
				// time.
				outStream = null;

				return true;
			} catch (Exception e) {
				return false;
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	public static int logError(String content) {
		return error(TAG, content);
	}

	public static int debug(String content) {
		return debug(TAG, content);
	}

	public static int debug(String tag, String content) {
		return Log.d(tag, content);
	}

	/**
	 * Sets the level only for three exact codes: "012301231" sets level 1 and returns
	 * "012301231-1". Null, empty or unknown codes return null and leave the level unchanged.
	 */
	public static String setLevelByCode(String code) {
		String result = null;
		if (code == null || code.equals("")) {
			return result;
		}

		code = code.toLowerCase();
		if (code.equals("012301230")) {
			getInstance().level = 0;
		} else if (code.equals("012301231")) {
			getInstance().level = 1;
		} else if (code.equals("012301232")) {
			getInstance().level = 2;
		} else {
			return result;
		}
		Log.i(TAG, code + "-" + getInstance().level);

		return code + "-" + getInstance().level;
	}

	public static int info(String content) {
		return info(TAG, content);
	}

	public static int error(String tag, String content) {
		return Log.e(tag, content);
	}

	public static boolean writeDefaultLog(String content) {
		try {
			// Any failure building this external-storage path is swallowed, and the method returns
			// false.
			String file = Environment.getExternalStorageDirectory().getPath() + "/ReadingJoy2/" + ".log" + "/" + "iydlog.txt";
			return appendToFile(file, content);
		} catch (Exception e) {
		}

		return false;
	}

	public static int info(String tag, String content) {
		// Returns 0 without logging when the level is below 1.
		return getLevel() < 1 ? 0 : Log.i(tag, content);
	}

	public static Logger2 getInstance() {
		if (instance == null) {
			instance = new Logger2();
		}
		return instance;
	}

	public static int getLevel() {
		return getInstance().level;
	}
}
