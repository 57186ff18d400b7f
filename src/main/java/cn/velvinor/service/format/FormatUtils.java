package cn.velvinor.service.format;

/**
 * sprintf-style formatting of resource strings.
 */
public class FormatUtils {
	public static String stringSprintf(String format, Object... args) {
		// Uses the default locale. A format that doesn't match its arguments throws.
		return String.format(format, args);
	}
}
