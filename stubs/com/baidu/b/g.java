// Stand-in for the Baidu PCS SDK's client (obfuscated name): a = downloadFile, list = list a folder.
// The Baidu net drive is not available here: a download or a listing answers a failed response
// (error -1) and writes nothing.
package com.baidu.b;

public class g {
	public void setAccessToken(String token) {
	}

	public h list(String path, String by, String order) {
		h result = new h();
		result.status = new f();
		result.status.bas = -1;
		return result;
	}

	public f a(String source, String target, j listener) {
		f result = new f();
		result.bas = -1;
		return result;
	}
}
