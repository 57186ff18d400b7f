// Stand-in for the WeChat open SDK's event handler (obfuscated name): a(a_2) request, a(b) response.
package com.tencent.mm.sdk.openapi;

public interface f {
	void a(a_2 req);

	void a(b resp);
}
