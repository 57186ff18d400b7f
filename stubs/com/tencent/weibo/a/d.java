// Stand-in for the Tencent Weibo SDK's user API (obfuscated name): a = info,
// FR = shutdownConnection. Tencent Weibo is not available here: the call answers an error reply.
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class d {
	public d(String oauthVersion) {
	}

	public String a(a_2 oauth, String format) throws Exception {
		return "{\"errcode\":-1,\"msg\":\"Tencent Weibo not available\"}";
	}

	public void FR() {
	}
}
