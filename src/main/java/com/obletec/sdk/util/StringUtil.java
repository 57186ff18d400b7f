package com.obletec.sdk.util;

/**
 * 字符串工具
 */
public class StringUtil {

	private StringUtil() {
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 数字解析，失败时返回默认值
	 */
	public static int parseInt(String str, int defValue) {
		if (isNullOrEmpty(str)) {
			return defValue;
		}
		try {
			// Whitespace is trimmed, so " 42 " gives 42. A value outside the int range returns
			// defValue.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 把 XML 转义序列（&amp;lt; &amp;gt; &amp;amp; &amp;quot; &amp;apos; &amp;#数字;）还原成字符
	 */
	public static String convertEscapeSequence(String str) {
		// Returns the same instance when there is no &. Null stays null.
		if (str == null || str.indexOf('&') < 0) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			// -1 when no ; follows. Such an & is copied as it is.
			int end = c == '&' ? str.indexOf(';', i) : -1;
			if (end > i) {
				String entity = str.substring(i + 1, end);
				String value = null;
				if ("lt".equals(entity)) {
					value = "<";
				} else if ("gt".equals(entity)) {
					value = ">";
				} else if ("amp".equals(entity)) {
					value = "&";
				} else if ("quot".equals(entity)) {
					value = "\"";
				} else if ("apos".equals(entity)) {
					value = "'";
				} else if ("nbsp".equals(entity)) {
					// Becomes a plain space, not U+00A0.
					value = " ";
				} else if (entity.startsWith("#")) {
					try {
						// &#60; and &#x3C; both give <.
						int code = entity.startsWith("#x") || entity.startsWith("#X")
								? Integer.parseInt(entity.substring(2), 16)
								: Integer.parseInt(entity.substring(1));
						value = new String(Character.toChars(code));
					} catch (IllegalArgumentException e) {
						value = null;
					}
				}
				if (value != null) {
					sb.append(value);
					i = end + 1;
					continue;
				}
			}
			// Unknown entities are copied one char at a time, so the text after the & is still
			// scanned: "&x&lt;" gives "&x<".
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
