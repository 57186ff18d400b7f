// Stand-in for the Sina Weibo SDK's base response (obfuscated name): bpk error code, bpl message.
package com.sina.weibo.sdk.api.a;

public class e {
	public int bpk;
	public String bpl;
}
