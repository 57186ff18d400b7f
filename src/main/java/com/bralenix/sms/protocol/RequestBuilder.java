package com.bralenix.sms.protocol;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request bodies (JSON, encrypted by the caller) and the form fields that carry them.
 */
public class RequestBuilder {

	public static String buildSendSmsRequest(String mobile, String transactionId, int cmd, String sign)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mobile", mobile);
		json.put("transactionId", transactionId);
		json.put("cmd", cmd);
		json.put("sign", sign);
		return json.toString();
	}

	public static String buildRequest(String imsi, int checkMode, String requestId, String imei,
			String phoneNumber, String verifyNumber, int sdkMode, String checkInfo, String clientInfo,
			String channelId, String notifyUrl, String reservedInfo, String sign) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("imsi", imsi);
		json.put("checkMode", checkMode);
		json.put("requestId", requestId);
		json.put("imei", imei);
		json.put("phoneNumber", phoneNumber);
		json.put("verifyNumber", verifyNumber);
		json.put("sdkMode", sdkMode);
		json.put("checkInfo", checkInfo);
		json.put("clientInfo", clientInfo);
		json.put("channelId", channelId);
		json.put("notifyUrl", notifyUrl);
		json.put("reservedInfo", reservedInfo);
		json.put("sign", sign);
		return json.toString();
	}

	public static String buildPayRequest(String apSecret, String imsi, String imei, String phoneNumber,
			String packageName, String verifyNumber, String transactionId, String validCode,
			String payInfo, String clientInfo, String channelId, String requestId, String sign)
			throws JSONException {
		// The secret only enters the signature; it is never sent.
		JSONObject json = new JSONObject();
		json.put("imsi", imsi);
		json.put("imei", imei);
		json.put("phoneNumber", phoneNumber);
		json.put("packageName", packageName);
		json.put("verifyNumber", verifyNumber);
		json.put("transactionId", transactionId);
		json.put("validCode", validCode);
		json.put("payInfo", payInfo);
		json.put("clientInfo", clientInfo);
		json.put("channelId", channelId);
		json.put("requestId", requestId);
		json.put("sign", sign);
		return json.toString();
	}

	public static List createApiParams(String data) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("data", data));
		return params;
	}

	public static List createApiParamsV2(String data) {
		List params = createApiParams(data);
		params.add(new BasicNameValuePair("version", "2"));
		return params;
	}
}
