// Stand-in for the Weibo exception type that the VDisk SDK's auth listener reports (obfuscated
// name).
package com.c.b.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
