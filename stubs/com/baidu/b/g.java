// Stand-in for the Baidu PCS SDK's client (obfuscated name): a = downloadFile. The Baidu net drive
// is not available here: a download answers a failed response (error -1) and writes nothing.
package com.baidu.b;

public class g {
	public f a(String source, String target, j listener) {
		f result = new f();
		result.bas = -1;
		return result;
	}
}
