// Stand-in for the Tencent Weibo SDK's post API (obfuscated name): a(..., clientip) = add,
// a(..., clientip, picpath) = add_pic, FR = shutdownConnection. Tencent Weibo is not available
// here: every post answers an error reply and sends nothing.
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class c {
	public c(String oauthVersion) {
	}

	public String a(a_2 oauth, String format, String content, String clientip) throws Exception {
		return "{\"errcode\":-1,\"msg\":\"Tencent Weibo not available\"}";
	}

	public String a(a_2 oauth, String format, String content, String clientip, String picpath) throws Exception {
		return a(oauth, format, content, clientip);
	}

	public void FR() {
	}
}
