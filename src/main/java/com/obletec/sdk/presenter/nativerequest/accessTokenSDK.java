package com.obletec.sdk.presenter.nativerequest;

import com.obletec.sdk.ObleTec;

import java.util.LinkedHashMap;

/**
 * 取 access_token：接入方的 client_id、client_secret 加上用户参数（uid、account、nickname）
 */
public class accessTokenSDK extends NativeRequest {
	private static final long serialVersionUID = 1L;

	@Override
	public String getRequestURL() {
		LinkedHashMap params = new LinkedHashMap();
		params.put("grant_type", "client_credentials");
		params.put("client_id", ObleTec.mSDK_client_id);
		params.put("client_secret", ObleTec.mSDK_client_secret);
		params.put("redirect_uri", ObleTec.mSDKRedirect_uri);
		// Copied last. A caller param with one of the fixed keys replaces its value but keeps its
		// earlier position.
		params.putAll(mParams);
		// Sent to URL_ACCESS_TOKEN rather than to URL_SERVER plus the class name.
		return buildURL(ObleTec.URL_ACCESS_TOKEN, params);
	}
}
