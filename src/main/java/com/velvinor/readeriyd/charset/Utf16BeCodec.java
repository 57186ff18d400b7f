package com.velvinor.readeriyd.charset;

import com.velvinor.readeriyd.pagination.BookStream;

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
		stream.seek(2);
		return 2;
	}

	@Override
	public int bytesForChar(int theChar) {
		return 2;
	}
}
