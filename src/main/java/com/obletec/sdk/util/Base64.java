package com.obletec.sdk.util;

import java.io.IOException;

/**
 * Base64 编解码，底层用 java.util.Base64；解码时忽略换行等非编码字符。
 */
public class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data, int offset, int length) {
		// The encoder only takes whole arrays, so the slice is copied first. An offset or length
		// out of range throws.
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		return java.util.Base64.getEncoder().encodeToString(part);
	}

	public static byte[] decode(String data) throws IOException {
		return decode(data, 0, data.length());
	}

	public static byte[] decode(String data, int offset, int length) throws IOException {
		try {
			// The MIME decoder skips characters outside the alphabet, such as line breaks. Bad
			// padding still fails and is rethrown as IOException.
			return java.util.Base64.getMimeDecoder().decode(data.substring(offset, offset + length));
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
