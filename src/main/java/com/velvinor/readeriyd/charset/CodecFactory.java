/*
 * Maps a charset name or a probed file to a CharsetCodec: names starting utf-8 and exact utf-16le
 * or utf-16be names get their own codecs, and anything else gets GbkCodec.
 */
package com.velvinor.readeriyd.charset;

import java.io.File;

public class CodecFactory {
	
	public  CharsetCodec forCharset(String charset) {
		charset = charset.toLowerCase();
		if (charset.startsWith("utf-8")) {
			return new Utf8Codec();
		} else if (charset.equals("utf-16le")) {
			return new Utf16LeCodec();
		} else if (charset.equals("utf-16be")) {
			return new Utf16BeCodec();
		} else {
			return new GbkCodec();
		}
	}
	
	public CharsetCodec forFile(String file) {
		String cs = "utf-8";
		// A .iyd path is probed through its list.iyd2 entry; .iyd/ and .iydepub paths return utf-8
		// without probing.
		if (file.endsWith(".iyd")) {
			file = file + "/list.iyd2";
		} else if (file.endsWith(".iyd/")) {
			return this.forCharset(cs);			
		} else if (file.endsWith(".iydepub")) {
			return this.forCharset(cs);
		}
		try {
			cs = EncodingDetector.detect(new File(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.forCharset(cs);
	}
	
}
