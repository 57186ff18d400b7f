// Stand-in for the Sina Weibo SDK's send-multi-message request (obfuscated name): bpj transaction,
// bpo message.
package com.sina.weibo.sdk.api.a;

public class l {
	public String bpj;
	public com.sina.weibo.sdk.api.i bpo;
}
