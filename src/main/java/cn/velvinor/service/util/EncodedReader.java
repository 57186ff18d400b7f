package cn.velvinor.service.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reader over a byte stream in a named charset.
 */
public class EncodedReader extends InputStreamReader {
	public EncodedReader(InputStream in, String charsetName) throws UnsupportedEncodingException {
		super(in, charsetName);
	}
}
