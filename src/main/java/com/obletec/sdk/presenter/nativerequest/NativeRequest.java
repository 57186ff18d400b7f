package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.util.BPlusCApp;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个 SDK 接口请求：类的简单名即接口名（也是缓存文件名），参数来自请求方的 Bundle。
 * 放进消息的 Bundle 里传递，所以只保存可序列化的字符串参数。
 */
public abstract class NativeRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the caller. Nothing in this class reads it.
	 */
	private int mReq_Id;

	/** 参数按放入顺序保存，值一律转成字符串 */
	protected LinkedHashMap mParams = new LinkedHashMap();

	public int getmReq_Id() {
		return mReq_Id;
	}

	public void setmReq_Id(int reqId) {
		mReq_Id = reqId;
	}

	/**
	 * Replaces the previous params instead of merging. Null values are dropped and the rest go
	 * through String.valueOf, so an int 5 is stored as "5".
	 */
	public void setRequestParams(Bundle bundle) {
		mParams.clear();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value != null) {
					mParams.put(key, String.valueOf(value));
				}
			}
		}
	}

	/**
	 * Null when the key was absent or its value was null.
	 */
	protected String getParam(String key) {
		return (String) mParams.get(key);
	}

	/**
	 * 缓存文件名的后缀，null 表示不加后缀
	 */
	public String getCustomSuffix() {
		return null;
	}

	/**
	 * 请求头：已取得的 access_token 和会话 tokenId
	 */
	public Map getReqHeader() {
		// Each header is added only when its value is set. With neither set the map is empty.
		Map header = new HashMap();
		if (ObleTec.mSDK_access_token != null) {
			header.put("Authorization", "Bearer " + ObleTec.mSDK_access_token);
		}
		if (BPlusCApp.getTokenId() != null) {
			header.put("tokenId", BPlusCApp.getTokenId());
		}
		return header;
	}

	/**
	 * POST 的请求体，GET 请求为 null
	 */
	public String getJSONParam() {
		return null;
	}

	public CM_HttpRequestType getRequestType() {
		return CM_HttpRequestType.HTTP_GET;
	}

	/**
	 * 接口地址：服务地址/接口名?参数
	 */
	public String getRequestURL() {
		// The simple class name is the path, so renaming a subclass changes the endpoint it calls.
		return buildURL(ObleTec.URL_SERVER + "/" + getClass().getSimpleName(), mParams);
	}

	protected static String buildURL(String base, Map params) {
		StringBuilder sb = new StringBuilder(base);
		// Continues an existing query string: base "a?x=1" with {y: "2"} gives "a?x=1&y=2".
		char sep = base.indexOf('?') < 0 ? '?' : '&';
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(sep).append(encode((String) e.getKey())).append('=').append(encode((String) e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// A null key or value is sent as an empty string. Spaces become +.
			return URLEncoder.encode(s == null ? "" : s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support utf-8, so this branch is not reached in practice.
			return s;
		}
	}
}
