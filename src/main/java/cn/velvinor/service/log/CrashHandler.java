/*
 * Installs itself as the default uncaught-exception handler; on a crash it gathers package and
 * Build fields into deviceInfo, joins them with the stack trace, posts the text with client
 * parameters through the shared HttpRequester and writes it to a crash log file. init must run
 * first, since sendReport and saveCrashLog read the static context and reporter it sets. Control
 * then passes to the previously installed handler when there was one.
 */
package cn.velvinor.service.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 捕获未处理异常，收集设备信息，上报并保存崩溃日志
 */
public class CrashHandler implements UncaughtExceptionHandler {

	/**
	 * Eagerly created single instance; the private constructor leaves getInstance as the only way
	 * to reach it.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	private UncaughtExceptionHandler defaultHandler;
	private static Context mContext;
	/**
	 * Filled by collectDeviceInfo and never cleared, so each crash reuses and overwrites the same
	 * keys.
	 */
	private Map deviceInfo = new HashMap();
	private static HttpRequester reporter;

	private CrashHandler() {
	}

	/**
	 * The content field is the client parameter list's toString, two <br> breaks, then the crash
	 * text; the title joins app name and version name with no separator.
	 */
	public static void sendReport(String content, String summary) {
		List clientInfos = DeviceInfo.getBaseParamList(mContext);
		clientInfos.add(new BasicNameValuePair("user", DeviceInfo
				.getInstance(mContext).getUserId()));
		clientInfos.add(new BasicNameValuePair("screenW", DeviceInfo
				.getInstance(mContext).getScreenWidth() + ""));
		clientInfos.add(new BasicNameValuePair("screenH", DeviceInfo
				.getInstance(mContext).getScreenHeight() + ""));

		List params = new ArrayList();
		params.add(new BasicNameValuePair("title", DeviceInfo
				.getAppName(mContext) + DeviceInfo.getVersionName(mContext)));
		params.add(new BasicNameValuePair("summary", summary));
		params.add(new BasicNameValuePair("content", clientInfos.toString()
				+ "<br><br>" + content));
		reporter.post("http://s.crashlog.example/mobile/webServer/logReport", params, 0);
	}

	/**
	 * 获取异常堆栈字符串
	 */
	public static String getStackTrace(Exception e) {
		Writer writer = new StringWriter();
		PrintWriter pWriter = new PrintWriter(writer);
		e.printStackTrace(pWriter);
		pWriter.close();
		return writer.toString();
	}

	/**
	 * 获取崩溃信息，包括设备及应用环境信息。
	 * 
	 * @param e
	 *            error
	 * @return crash info
	 */
	private String getCrashInfo(Throwable e) {
		StringBuffer logInfo = new StringBuffer();
		java.util.Iterator it = deviceInfo.entrySet().iterator();
		String key, value;
		Map.Entry entry;
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			key = (String) entry.getKey();
			value = (String) entry.getValue();
			// One key=value pair per line, separated by HTML line breaks, ahead of the stack
			// trace.
			logInfo.append(key + "=" + value + "<br>");
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		Throwable cause = e.getCause();
		// printStackTrace already prints the cause chain, so each cause's trace is written again
		// here.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String logDetail = writer.toString();
		logInfo.append(logDetail);
		return logInfo.toString();
	}

	/**
	 * 保存日志到本地文件
	 */
	private void saveCrashLog(String logInfo) {
		// The file name has minute resolution and sits under .iydsys/log/crash of the storage
		// root.
		String name = Logger2.formatTime("yyyyMMddHHmm") + ".log";
		String fileName = DeviceInfo.getStorageRoot(mContext)
				+ "/.iydsys/log/crash/" + name;
		FileUtils.writeToFile(logInfo + "\r\n", fileName, true);
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 注册CrashHandler
	 */
	public void init(Context context) {
		mContext = context;
		reporter = new HttpRequester(mContext, null);
		// The previous handler is saved before being replaced so uncaughtException can chain to
		// it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	/**
	 * @return true表示处理异常，false表示没有处理异常
	 */
	public boolean handleException(Throwable ex) {
		// A null throwable skips all work. The fixed false result makes uncaughtException defer to
		// any previous handler.
		if (ex != null) {
			collectDeviceInfo();
			String crashInfo = getCrashInfo(ex);
			// 2: 崩溃报告
			sendReport(crashInfo, Strings.getStr(2));
			saveCrashLog(crashInfo);
		}
		return false;
	}

	public void collectDeviceInfo() {
		try {
			PackageManager packMgr = mContext.getPackageManager();
			PackageInfo packageInfo = packMgr.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				// A null versionName is stored as the text "null".
				String versionName = packageInfo.versionName == null ? "null"
						: packageInfo.versionName;
				String versionCode = packageInfo.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Build.TIME is replaced by the current time as yyyy-MM-dd HH:mm:ss rather than
				// its own value.
				if (field.getName() != null
						&& field.getName().equals("TIME")) {
					String timestamp = FileUtils.formatDate(
							System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
					deviceInfo.put(field.getName(), timestamp);
				} else {
					// For static fields the argument passed to get is ignored.
					deviceInfo.put(field.getName(), field.get("").toString());
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always returns false, so the three-second sleep, process kill and exit
		// code 10 happen only when no previous handler was recorded.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
