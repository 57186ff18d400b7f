// Stand-in for the WeChat open SDK's base response (obfuscated name); bpk is the error code.
package com.tencent.mm.sdk.openapi;

public class b {
	public int bpk;
}
