// Stand-in for the Sina Weibo SDK's multi message (obfuscated name); bpf is its text object, bpg
// its image object.
package com.sina.weibo.sdk.api;

public class i {
	public TextObject bpf;
	public ImageObject bpg;
}
