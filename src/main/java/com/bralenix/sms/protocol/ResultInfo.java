package com.bralenix.sms.protocol;

import org.json.JSONObject;

/**
 * Reply of the verification-code and payment requests: resultCode 0 is success.
 */
public class ResultInfo {
	/**
	 * Stays -1 until a reply parses, so an unparsed result always reads as failed.
	 */
	public int resultCode = -1;
	public String message;
	public String orderSn;

	public boolean isSuccess() {
		return resultCode == 0;
	}

	/**
	 * A missing or unreadable reply gives a failed result.
	 */
	public static ResultInfo parse(String response) {
		ResultInfo info = new ResultInfo();
		try {
			JSONObject json = new JSONObject(response);
			// A reply without a numeric resultCode throws here and ends as a failure with code -1.
			info.resultCode = json.getInt("resultCode");
			info.message = json.optString("message", null);
			info.orderSn = json.optString("orderSn", null);
		} catch (Exception e) {
			info.resultCode = -1;
		}
		return info;
	}
}
