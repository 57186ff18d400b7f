// Stand-in for the VDisk SDK's server error exception (obfuscated name): message and error code.
package com.c.b.a;

public class i extends c {
	public final int code;

	public i(String message, int code) {
		super(message);
		this.code = code;
	}
}
