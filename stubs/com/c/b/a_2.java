// Stand-in for the VDisk SDK's progress listener (obfuscated name): a = onProgress,
// eQ = progressInterval in milliseconds.
package com.c.b;

public abstract class a_2 {
	public abstract void a(long bytes, long total);

	public long eQ() {
		return 500L;
	}
}
