/*
 * GBK codec: no BOM, one byte per character up to 0x7F, otherwise two.
 */
package com.velvinor.readeriyd.charset;

import com.velvinor.readeriyd.pagination.BookStream;

public class GbkCodec implements CharsetCodec {

	@Override
	public String getCharsetName() {
		return "gbk";
	}

	@Override
	public int alignToChar(BookStream stream) {
		int shift = 0;
		long pos = stream.getPosition();
		byte[] buf = new byte[2048];
		int len = stream.readBytes(buf);
		// Fewer than two bytes read leaves nothing to test, so the stream just returns to pos.
		if (len >= 2) {
			byte[] sample = new byte[len];
			System.arraycopy(buf, 0, sample, 0, sample.length);
			int index = 0;
			// The index of the first byte in 1..0x80 decides alignment: an odd index moves one
			// byte past pos, while an even one, or none found (index 0), seeks back to pos.
			for (int i = 0; i < sample.length - 1; i++) {
				if (sample[i] <= 0x80 && sample[i] > 0) {
					index = i;
					break;
				}
			}
			if (index % 2 == 0) {
				stream.seek(pos);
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
		return 0;
	}

	@Override
	public int bytesForChar(int theChar) {
		return theChar <= 0x7F ? 1 : 2;
	}

}
