/*
 * UTF-16 little-endian codec reusing the big-endian alignment, BOM and width logic.
 */
package com.velvinor.readeriyd.charset;

public class Utf16LeCodec extends Utf16BeCodec {

	@Override
	public String getCharsetName() {
		return "utf-16le";
	}

}
