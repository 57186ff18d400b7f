// Stand-in for the Sina Weibo SDK's send-message request (obfuscated name): bpj transaction,
// bpn message.
package com.sina.weibo.sdk.api.a;

public class j {
	public String bpj;
	public com.sina.weibo.sdk.api.h bpn;
}
