// Stand-in for the Tencent Weibo SDK's OAuth 2 token (obfuscated name): mc = setClientId,
// md = setClientSecret. The real SDK is served by no registry.
package com.tencent.weibo.f;

import java.io.Serializable;

public class a_2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String redirectUri;
	private String clientId;
	private String clientSecret;

	public a_2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void mc(String clientId) {
		this.clientId = clientId;
	}

	public void md(String clientSecret) {
		this.clientSecret = clientSecret;
	}
}
