/*
 * UTF-8 codec: skips the EF BB BF mark at offset 0, steps past continuation bytes to reach a
 * character start, and sizes characters by code point.
 */
package com.velvinor.readeriyd.charset;

import com.velvinor.readeriyd.pagination.BookStream;

public class Utf8Codec implements CharsetCodec {

	@Override
	public String getCharsetName() {
		return "utf-8";
	}

	@Override
	public int alignToChar(BookStream stream) {
		int shift = 0;
		long pos = stream.getPosition();
		int byte1 = stream.readByte();
		// A byte in 0x80–0xBF is a continuation byte; two in a row leave the stream two bytes on,
		// one moves it one byte, and otherwise it rewinds to pos.
		if (byte1 >= 0x80 && byte1 <= 0xBF) {
			int byte2 = stream.readByte();
			if (byte2 >= 0x80 && byte2 <= 0xBF) {
				shift = 2;
			} else {
				stream.seek(pos + 1);
				shift = 1;
			}
		} else {
			stream.seek(pos);
		}
		return shift;
	}

	@Override
	public int skipBom(BookStream stream) {
		final byte[] bom = new byte[3];
		if (stream.getPosition() > 0) {
			return 0;
		} else if (stream.readBytes(bom) > 0) {
			// EF BB BF
			if (-17 == bom[0] && -69 == bom[1] && -65 == bom[2]) {
				return 3;
			} else {
				stream.seek(0);
				return 0;
			}
		}
		return 0;
	}

	@Override
	public int bytesForChar(int theChar) {
		int bytesNumber = 1;
		if (theChar > 0x7F) {
			if (0x80 <= theChar && theChar <= 0x7FF) {
				bytesNumber = 2;
			} else if (0x800 <= theChar && theChar <= 0xFFFF) {
				bytesNumber = 3;
			}
		}
		return bytesNumber;
	}

}
