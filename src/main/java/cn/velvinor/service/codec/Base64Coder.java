package cn.velvinor.service.codec;

import android.util.Base64;

/**
 * Base64 text of bytes; flags as android.util.Base64 (2 = NO_WRAP).
 */
public class Base64Coder {
	/**
	 * Flags pass through unchanged: 0 (DEFAULT) wraps lines, 2 (NO_WRAP) keeps one line.
	 */
	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}
}
