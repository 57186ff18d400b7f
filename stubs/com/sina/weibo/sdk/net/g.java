// Stand-in for the Sina Weibo SDK's request listener (obfuscated name): gz = onComplete,
// a(c) = onWeiboException, a(IOException) = onIOException, a(ByteArrayOutputStream) =
// onComplete4binary.
package com.sina.weibo.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface g {
	void gz(String response);

	void a(com.sina.weibo.sdk.b.c e);

	void a(IOException e);

	void a(ByteArrayOutputStream stream);
}
