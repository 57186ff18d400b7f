// Stand-in for the WeChat open SDK's send-message request (obfuscated name):
// bpj transaction, bqu message, aip scene.
package com.tencent.mm.sdk.openapi;

public class j extends a_2 {
	public String bpj;
	public WXMediaMessage bqu;
	public int aip;
}
