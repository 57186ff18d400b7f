// Stand-in for the VDisk SDK's exception type (obfuscated name).
package com.c.b.a;

public class c extends Exception {
	public c(String message) {
		super(message);
	}
}
