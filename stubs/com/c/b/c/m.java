// Stand-in for the VDisk SDK's OAuth 2 access token (obfuscated name); bpv is the refresh token.
package com.c.b.c;

import java.io.Serializable;

public class m implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bpv;
}
