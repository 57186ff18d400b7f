package com.velvinor.readeriyd.charset;

import com.velvinor.readeriyd.pagination.BookStream;

import java.nio.charset.Charset;

public class Utf16BeCodec implements CharsetCodec {

	@Override
	public String getCharsetName() {
		return "UTF-16BE";
	}

	@Override
	public int alignToChar(BookStream stream) {
		int shift = 0;
		// Characters take 2-byte units, so an odd position falls inside a character.
		if (stream.getPosition() % 2 != 0) {
			stream.seek(stream.getPosition() + 1);
			shift = 1;
		}
		return shift;
	}

	@Override
	public int skipBom(BookStream stream) {
		final byte[] bom = new byte[2];
		// A BOM can only appear at offset 0, as U+FEFF in this codec's byte order (FE FF, or FF FE
		// for UTF-16LE). On a match the stream stays after the 2 bytes; otherwise it rewinds to 0.
		if (stream.getPosition() > 0) {
			return 0;
		} else if (stream.readBytes(bom) == 2 && new String(bom, Charset.forName(getCharsetName())).charAt(0) == '\uFEFF') {
			return 2;
		}
		stream.seek(0);
		return 0;
	}

	@Override
	public int bytesForChar(int theChar) {
		return 2;
	}
}
