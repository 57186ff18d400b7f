// Stand-in for the Baidu PCS SDK's status listener (obfuscated name): a = onProgress,
// eQ = progressInterval in milliseconds.
package com.baidu.b;

public abstract class j {
	public abstract void a(long bytes, long total);

	public long eQ() {
		return 1000L;
	}
}
