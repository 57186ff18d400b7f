// Stand-in for the VDisk SDK's partial-file exception (obfuscated name).
package com.c.b.a;

public class b extends c {
	public b(String message) {
		super(message);
	}
}
