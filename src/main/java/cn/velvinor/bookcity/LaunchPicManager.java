/*
 * Manages a downloaded launch picture and the time window for showing it, with state kept in the
 * "LaunchPic" shared preferences and the image in a file under the cover cache directory.
 * scheduleFetch starts a one-shot task that, at most once per calendar date and only when the
 * cloud setting allows, sends a request whose reply LaunchPicHandler turns into saveSchedule and
 * saveLaunchPic calls. Callers then use isInSchedule, loadLaunchPic and isGifFormat to decide
 * whether and how to show it.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.service.client.HttpRequester;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public final class LaunchPicManager {

	public static final String picPath = BookManager.coverCacheDir
			+ "launch_pic";
	static HttpRequester requester = new HttpRequester(ReadingJoyApp.app,
			new LaunchPicHandler());
	private static SharedPreferences prefs = ReadingJoyApp.app
			.getSharedPreferences("LaunchPic", Context.MODE_PRIVATE);

	static byte[] decodeBase64(String base64Code) {
		byte[] result = null;
		try {
			result =Base64.decode(base64Code, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static long parseDate(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds; text that does not parse gives 0.
		ParsePosition pos = new ParsePosition(0);
		try {
			Date dateValue = sdf.parse(dateStr, pos);
			if (dateValue == null) {
				return 0;
			}
			return dateValue.getTime();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	private static void saveTodayString(String today) {
		prefs.edit().putString("TodayString", today).commit();
	}

	static void saveSchedule(String start, String end, String format) {
		// Unparsable dates are stored as 0, so a bad end date makes isInSchedule false.
		prefs.edit().putLong("startTime", parseDate(start))
				.putLong("endTime", parseDate(end)).putString("format", format)
				.commit();
	}

	static void saveLaunchPic(byte[] data) {
		if (data == null) {
			return;
		}
		try {
			File picFile = new File(picPath);
			// Any old file is removed first so the new bytes replace it entirely, and the parent
			// directory is created if needed.
			if (picFile.exists()) {
				picFile.delete();
			}
			picFile.getParentFile().mkdirs();
			picFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(picFile);
			fout.write(data);
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static Bitmap loadLaunchPic() {
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(picPath);
		} catch (OutOfMemoryError e) {
		} catch (NullPointerException e) {
		}
		return bm;
	}

	public static boolean isGifFormat() {
		String format = prefs.getString("format", "jpg");
		// The default is "jpg"; only "gif" or "GIF" counts after trimming, so "Gif" does not.
		return format.trim().equals("gif") || format.trim().equals("GIF");
	}

	public static void cancel() {
		if (requester != null) {
			requester.cancel(0);
		}
	}

	public static void scheduleFetch() {
		Timer timer = new Timer(true);
		// A daemon timer runs the task once, 30 seconds (30 * 1000 ms) later; each call makes a
		// new Timer thread.
		timer.schedule(new LaunchPicTask(), 30 * 1000);
	}

	/**
	 * Storing the new date is a side effect, so only the first call on a given date returns true.
	 */
	private static boolean checkNewDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date(System.currentTimeMillis()));
		String today = getTodayString();
		if (currentDate.equals(today)) {
			return false;
		} else {
			saveTodayString(currentDate);
			return true;
		}
	}

	private static long getEndTime() {
		return prefs.getLong("endTime", 0);
	}

	private static String getTodayString() {
		return prefs.getString("TodayString", "");
	}

	private static long getStartTime() {
		return prefs.getLong("startTime", 0);
	}

	static boolean shouldRefreshToday(Context context) {
		if (!isLaunchPicEnabled(context)) {
			return false;
		}
		return checkNewDay();
	}

	public static boolean isInSchedule(Context context) {
		if (!isLaunchPicEnabled(context) // 开关未开启
				|| !new File(picPath).exists()) { // 启动图文件不存在
			return false;
		}
		boolean result = false;
		long startTime = getStartTime();
		long endTime = getEndTime();
		long current = System.currentTimeMillis();
		// The window is inclusive; with nothing saved both bounds are 0, so any current time falls
		// outside it.
		result = startTime <= current && current <= endTime;
		return result;
	}

	private static boolean isLaunchPicEnabled(Context context) {
		return new CloudSettingsManager(context).isUpdateStartLogo();
	}

}
