// Stand-in for the CCIT SecureCredential SDK. Its credential server is not available here: it
// always refuses. InitSDK answers SECSDK_NO_INIT_ERR and Encrypt throws.
package com.ccit.SecureCredential.agent.sdk;

import android.content.Context;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;

public class SDKService {
	public SDKService(Context context) {
	}

	public int InitSDK(String appId, String serverUrl, int timeout, boolean testMode) {
		return SDKErrorCode.SECSDK_NO_INIT_ERR;
	}

	public static String Encrypt(String data) {
		throw new IllegalStateException("SecureCredential SDK not initialised");
	}
}
