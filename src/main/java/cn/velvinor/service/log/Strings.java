/*
 * Lazily created holder of a fixed table of localized messages, looked up by id through getStr.
 */
package cn.velvinor.service.log;

import java.util.Locale;

public class Strings {
	private static Strings instance = null;

	private StringEntry[] entries = {
			new StringEntry(this, 0, "很抱歉,程序出现异常,即将退出",
					"Sorry,there is a exception!It will be exit.",
					"很抱歉，程序出現異常，即將退出"),
			new StringEntry(this, 1, "崩溃报告", "CrashReport", "崩潰報告"),
			new StringEntry(this, 2, "崩溃报告", "CrashReport", "崩潰報告"),
			new StringEntry(this, 3, "选择模块", "Select Module", "選擇模塊"),
			new StringEntry(this, 4, "确定", "OK", "確定"),
			new StringEntry(this, 5, "密码错误", "The password is wrong!",
					"密碼錯誤") };

	private static Strings getInstance() {
		if (null == instance) {
			instance = new Strings();
		}
		return instance;
	}

	public static String getStr(int stringId) {
		return getInstance().getStringById(stringId);
	}

	private String getStringById(int stringId) {
		String string = "";
		StringEntry entry = new StringEntry(this, 0, "", "", "");
		// Linear search; an unknown id keeps the placeholder entry, so the result is an empty
		// string.
		for (StringEntry e : entries) {
			if (stringId == e.id) {
				entry = e;
				break;
			}
		}

		// 国际化代码
		if (Locale.getDefault().getLanguage().equals("zh")) {
			if (Locale.getDefault().getCountry().equals("CN"))
				string = entry.strCn;
			else
				string = entry.strCnTw;
		} else if (Locale.getDefault().getLanguage().equals("en"))
			string = entry.strEn;
		else
			string = entry.strCn;

		return string;
	}
}
