/*
 * Holds the four string settings an SDK client is configured with: client id, client secret,
 * channel code and redirect URI. They are set at construction and can be replaced later through
 * the setters.
 */
package com.obletec.sdk.presenter.model;

/**
 * SDK properties
 */

public class SDKProperties {
	private String sdk_client_id;
	private String sdk_client_secret;
	private String sdk_channel_code;         
	private String sdk_redirect_uri; 
	
	/**
	 * This is the only constructor, so every instance needs all four values. Because all four are
	 * Strings, swapping two arguments still compiles, so keep this order: id, secret, channel
	 * code, redirect URI.
	 */
	public SDKProperties(final String client_id, final String client_secret, final String channel_code,final String redirect_uri){
		this.sdk_client_id = client_id;
		this.sdk_client_secret = client_secret;
		this.sdk_channel_code = channel_code;
		this.sdk_redirect_uri = redirect_uri;		
	}
	
	public String getSdk_channel_code() {
		return sdk_channel_code;
	}
	public String getSdk_client_id() {
		return sdk_client_id;
	}
	public String getSdk_client_secret() {
		return sdk_client_secret;
	}
	public String getSdk_redirect_uri() {
		return sdk_redirect_uri;
	}
	public void setSdk_channel_code(String sdk_channel_code) {
		this.sdk_channel_code = sdk_channel_code;
	}
	public void setSdk_client_id(String sdk_client_id) {
		this.sdk_client_id = sdk_client_id;
	}
	public void setSdk_client_secret(String sdk_client_secret) {
		this.sdk_client_secret = sdk_client_secret;
	}
	public void setSdk_redirect_uri(String sdk_redirect_uri) {
		this.sdk_redirect_uri = sdk_redirect_uri;
	}

}
