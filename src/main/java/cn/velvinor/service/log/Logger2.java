/*
 * Writes per-module debug and error lines to Logcat and optionally to an hourly file, gated by a
 * static table of module switches. setEnabledModules resets the seven known modules to off and
 * then turns on the '#'-separated names; until it runs the table is empty and log prints nothing.
 * Each line carries a timestamp, module and level, plus the calling thread, file, line and method
 * when buildLogWithCaller finds a caller frame. showModuleDialog lets a user pick modules; its
 * confirm listener stores the choice through saveSetting and applies it.
 */
package cn.velvinor.service.log;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 按模块开关输出调试、错误日志，可选写入本地文件
 */
public class Logger2 {

	/**
	 * Module name to "on" or "off", shared by every instance.
	 */
	private static HashMap moduleSwitches = new HashMap();
	private Context mContext;

	public Logger2(Context context) {
		mContext = context;
	}

	private String buildLogWithCaller(String moduleName, String prefix) {
		String resultStr = null;
		StackTraceElement[] traceElements = Thread.currentThread()
				.getStackTrace();
		if (traceElements != null) {
			for (StackTraceElement element : traceElements) {
				// Skips native frames and frames of Thread and of this object's class, so the
				// first frame left is the code that called into the logger.
				if (!element.isNativeMethod()
						&& !element.getClassName().equals(
								Thread.class.getName())
						&& !element.getClassName().equals(getClass().getName())) {
					String prefixStr = buildLogPrefix(moduleName, prefix);
					StringBuilder sb = new StringBuilder();
					sb.append(prefixStr);
					sb.append("[ ");
					sb.append(Thread.currentThread().getName()).append(": ");
					sb.append(element.getFileName());
					sb.append(":");
					sb.append(element.getLineNumber());
					sb.append(" ");
					sb.append(element.getMethodName());
					sb.append(" ]");

					return sb.toString();
				}
			}
		}
		// Null when every frame was skipped; log then falls back to buildLogPrefix.
		return resultStr;
	}

	private String buildLogPrefix(String moduleName, String prefix) {
		String timeStamp = "[" + formatTime("yyyy-MM-dd HH:mm:ss sss") + "]";
		StringBuilder sb = new StringBuilder();
		sb.append(timeStamp);
		sb.append(moduleName);
		sb.append(prefix);
		return sb.toString();
	}

	public static void setEnabledModules(String enabledModules) {
		init();
		// Names are used as given, brackets included; e.g. "[COMMON]#[NETMGR]#" splits into two
		// names because split drops the trailing empty string.
		String[] modules = enabledModules.split("#");
		for (String moduleName : modules) {
			// Names outside the seven defaults are added too.
			moduleSwitches.put(moduleName, "on");
		}
	}

	public static String formatTime(String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date currentTime = new Date(System.currentTimeMillis());
		String formatedTime = dateFormat.format(currentTime);
		return formatedTime;
	}

	private static void init() {
		moduleSwitches.put("[COMMON]", "off");
		moduleSwitches.put("[NETMGR]", "off");
		moduleSwitches.put("[PAYMGR]", "off");
		moduleSwitches.put("[DULMGR]", "off");
		moduleSwitches.put("[PUSHMGR]", "off");
		moduleSwitches.put("[SHAREMGR]", "off");
		moduleSwitches.put("[UPDATEMGR]", "off");
	}

	private void writeToFile(String logStr, boolean saveToFile) {
		if (saveToFile) {
			// One file per hour under .iydsys/log/info of the storage root; each line ends in
			// CRLF.
			String name = formatTime("yyyyMMddHH") + ".log";
			String fileName = DeviceInfo.getStorageRoot(mContext)
					+ "/.iydsys/log/info/" + name;
			FileUtils.writeToFile(logStr + "\r\n", fileName, true);
		}
	}

	public void log(String moduleName, String level, Object obj, boolean saveToFile) {
		String logStr;
		// A module missing from the table, a null level or any level other than [DEBUG] or [ERROR]
		// prints nothing.
		if (moduleSwitches != null && moduleSwitches.get(moduleName) != null && level != null) {
			if ("[DEBUG]".equals(level)) {
				if (((String) moduleSwitches.get(moduleName)).equals("on")) {
					String funcStr = buildLogWithCaller(moduleName,
							"[DEBUG]");
					if (funcStr != null) {
						logStr = funcStr + obj;
					} else {
						logStr = buildLogPrefix(moduleName, "[DEBUG]") + obj;
					}
					Log.d(moduleName, logStr);
					
					writeToFile(logStr, saveToFile);
				}
			} else if ("[ERROR]".equals(level)) {
				if (((String) moduleSwitches.get(moduleName)).equals("on")) {
					String funcStr = buildLogWithCaller(moduleName,
							"[ERROR]");
					if (funcStr != null) {
						logStr = funcStr + obj;
					} else {
						logStr = buildLogPrefix(moduleName, "[ERROR]") + obj;
					}
					Log.e(moduleName, logStr);
					
					writeToFile(logStr, saveToFile);
				}
			}
		}
	}

	/**
	 * write and writeLog are plain aliases of log.
	 */
	public void write(String moduleName, String level, Object obj, boolean saveToFile) {
		log(moduleName, level, obj, saveToFile);
	}

	public void writeLog(String moduleName, String level, Object obj, boolean saveToFile) {
		log(moduleName, level, obj, saveToFile);
	}


	public void showModuleDialog(Context mContext) {

		String[] modules = { "[COMMON]", "[PAYMGR]", "[NETMGR]",
				"[DULMGR]", "[PUSHMGR]", "[SHAREMGR]",
				"[UPDATEMGR]" };
		// All seven start unchecked, so the dialog ignores the current switches.
		boolean[] modulesSelected = new boolean[] { false, false, false, false,
				false, false, false };
		ArrayList mSelectedItems = new ArrayList();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// 3: 选择模块, 4: 确定
		builder.setTitle(Strings.getStr(3))
				.setMultiChoiceItems(modules, modulesSelected,
						new ModuleChoiceListener(this, mSelectedItems))
				.setPositiveButton(Strings.getStr(4),
						new ModuleConfirmListener(this, mSelectedItems,
								modules)).show();
	}
	
	public boolean saveSetting(String key, String value) {
		// Stored in the private "iydsys" preferences file; the result is commit's success flag.
		SharedPreferences sp = mContext.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	
	public String getSetting(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		// A missing key reads as an empty string.
		return sp.getString(key, "");
	}

}
