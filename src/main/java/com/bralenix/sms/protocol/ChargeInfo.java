package com.bralenix.sms.protocol;

import org.json.JSONObject;

/**
 * The order returned by the check request: who pays, what, how much, and where the payment goes.
 */
public class ChargeInfo {
	public String chargeMobile;
	public String transactionId;
	public String validCode;
	public String chargeUrlPrefix;
	public String chargeType;
	public String chargeName;
	public String chargePrice;
	public String appName;
	public String apName;
	public String orderSn;

	/**
	 * Returns null when the reply is not an order (no transactionId or not JSON).
	 */
	public static ChargeInfo parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			ChargeInfo info = new ChargeInfo();
			info.chargeMobile = json.optString("chargeMobile");
			info.transactionId = json.getString("transactionId");
			info.validCode = json.optString("validCode");
			info.chargeUrlPrefix = json.optString("chargeUrlPrefix");
			info.chargeType = json.optString("chargeType");
			info.chargeName = json.optString("chargeName");
			info.chargePrice = json.optString("chargePrice");
			info.appName = json.optString("appName");
			info.apName = json.optString("apName");
			info.orderSn = json.optString("orderSn");
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
