// Stand-in for the VDisk (Sina net drive) SDK's app key pair (obfuscated name); the real SDK is
// served by no registry.
package com.c.b.c;

public class n {
	public final String key;
	public final String secret;

	public n(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
