/*
 * Holds four app settings read from configuration XML, each null until setValue receives its
 * matching key.
 */
package com.bralenix.sms.tools;

public class AppConfig {
	private String appId = null;
	
	private String appSecret = null;
	
	private String appPhoneNum = null;
	
	private String testFlag = null;

	public AppConfig() {}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @return the appSecret
	 */
	public String getAppSecret() {
		return appSecret;
	}

	/**
	 * @return the appPhoneNum
	 */
	public String getAppPhoneNum() {
		return appPhoneNum;
	}

	/**
	 * @return the testFlag
	 */
	public String getTestFlag() {
		return testFlag;
	}

	/**
	 * Matching is exact and case-sensitive; an unknown name is ignored, a repeated name overwrites
	 * the earlier value, and a null name throws NullPointerException.
	 */
	public void setValue(String name, String val){
		if (name.equals("ctestore_appid")){
			this.appId = val;
		} else if (name.equals("ctestore_apsecret")){
			this.appSecret = val;
		} else if (name.equals("ctestore_apphonenum")){
			this.appPhoneNum = val;
		} else if (name.equals("ctestore_testflag")){
			this.testFlag = val;
		}
	}
}
