/*
 * Holds the display texts of the payment screens, one field per resource key, each null until
 * setValue assigns it. XmlConfigParser.parseResources calls setValue for every string element it
 * reads, and the texts are then read through the getters. A few getters return a field whose name
 * differs from theirs, so look up the field when tracing a key to a getter.
 */
package com.bralenix.sms.tools;

public class ResourceStrings {
	/**
	 * Screen labels; each field here and below is filled by exactly one key in setValue and stays
	 * null when the loaded file lacks that key.
	 */
	private String appName = null;
	private String apName = null;
	private String totalPrice = null;
	private String phoneNum = null;
	private String identifyingCode = null;
	private String welcome = null;
	private String sure = null;
	private String surePay = null;
	private String mobileSupply = null;
	
	/**
	 * Error and result messages, keyed by names starting ctestore_err_ or ctestore_ts_, with
	 * ctestore_ems_sended the one exception.
	 */
	private String errInit = null;
	private String errNoNet = null;
	private String errCheck = null;
	private String errCheckBack = null;
	private String errPhoneNum = null;
	private String errPay = null;
	private String errPayTimeout = null;
	private String errRepay = null;
	private String errPayPhoneNum = null;
	private String errVcode = null;
	private String errGetCodeTimeout = null;
	private String errNoVcode = null;
	private String errInputVcode = null;
	private String emsSended = null;
	private String errNetTimeout = null;
	private String tsPaySuccess = null;
	private String tsPaySuccessDec = null;
	private String tsRepaySuccess = null;
	private String tsRepaySuccessDec = null;
	private String tsPayFailed = null;
	private String tsPayFailedDec = null;
	private String tsRepayFailedDec = null;
	private String tsWxts = null;
	private String tsTimeout = null;
	
	/**
	 * Filled from ctestore_loading, ctestore_code_loading, ctestore_surepay_loading,
	 * ctestore_inputcode and ctestore_ts_code.
	 */
	private String loading = null;
	private String codeLoading = null;
	private String surePayLoading = null;
	private String inputCode = null;
	private String tsCode = null;
	
	private String smsInfo = null;
	private String user = null;
	private String upay = null;
	private String uhuafei = null;
	private String ci = null;
	private String yue = null;
	private String dataErr = null;
	/**
	 * Filled from ctestore_apphonenum, the same key AppConfig stores as its phone number, so
	 * parsing one file into both objects gives both the same value.
	 */
	private String appPhoneNumValue = null;
	private String wend = null;
	private String getInfo = null;
	
	/**
	 * Returns phoneNum, filled from ctestore_phonenum; the getter name does not follow the field.
	 */
	public String getPayTitleLabel() {
		return phoneNum;
	}

	/**
	 * Returns mobileSupply, filled from ctestore_mobile_supply.
	 */
	public String getBusinessText() {
		return mobileSupply;
	}

	/**
	 * Returns errPayPhoneNum, filled from ctestore_err_pay_phonenum.
	 */
	public String getOperatorErrorText() {
		return errPayPhoneNum;
	}

	/**
	 * @return the yue
	 */
	public String getYue() {
		// Like every plain getter here, returns the field as stored, so a key missing from the
		// file reaches the caller as null.
		return yue;
	}

	/**
	 * @return the dataErr
	 */
	public String getDataErr() {
		return dataErr;
	}

	/**
	 * @return the appPhoneNumValue
	 */
	public String getAppPhoneNumValue() {
		return appPhoneNumValue;
	}

	/**
	 * @return the wend
	 */
	public String getWend() {
		return wend;
	}

	/**
	 * @return the getInfo
	 */
	public String getGetInfo() {
		return getInfo;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @return the apName
	 */
	public String getApName() {
		return apName;
	}

	/**
	 * @return the welcome
	 */
	public String getWelcome() {
		return welcome;
	}

	/**
	 * @return the errInit
	 */
	public String getErrInit() {
		return errInit;
	}

	/**
	 * @return the errNoNet
	 */
	public String getErrNoNet() {
		return errNoNet;
	}

	/**
	 * @return the errCheck
	 */
	public String getErrCheck() {
		return errCheck;
	}

	/**
	 * @return the errCheckBack
	 */
	public String getErrCheckBack() {
		return errCheckBack;
	}

	/**
	 * @return the errPhoneNum
	 */
	public String getErrPhoneNum() {
		return errPhoneNum;
	}

	/**
	 * @return the errPay
	 */
	public String getErrPay() {
		return errPay;
	}

	/**
	 * @return the errPayTimeout
	 */
	public String getErrPayTimeout() {
		return errPayTimeout;
	}
	
	/**
	 * @return the errNoVcode
	 */
	public String getErrNoVcode() {
		return errNoVcode;
	}

	/**
	 * @return the errNetTimeout
	 */
	public String getErrNetTimeout() {
		return errNetTimeout;
	}

	/**
	 * @return the tsPaySuccess
	 */
	public String getTsPaySuccess() {
		return tsPaySuccess;
	}

	/**
	 * @return the tsPayFailed
	 */
	public String getTsPayFailed() {
		return tsPayFailed;
	}

	/**
	 * @return the tsWxts
	 */
	public String getTsWxts() {
		return tsWxts;
	}

	/**
	 * @return the tsTimeout
	 */
	public String getTsTimeout() {
		return tsTimeout;
	}

	/**
	 * @return the loading
	 */
	public String getLoading() {
		return loading;
	}

	/**
	 * @return the codeLoading
	 */
	public String getCodeLoading() {
		return codeLoading;
	}

	/**
	 * @return the surePayLoading
	 */
	public String getSurePayLoading() {
		return surePayLoading;
	}

	/**
	 * @return the smsInfo
	 */
	public String getSmsInfo() {
		return smsInfo;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return the upay
	 */
	public String getUpay() {
		return upay;
	}

	/**
	 * @return the uhuafei
	 */
	public String getUhuafei() {
		return uhuafei;
	}

	/**
	 * @return the ci
	 */
	public String getCi() {
		return ci;
	}

	/**
	 * Tests name against each key in turn with equals, so matching is exact and case-sensitive and
	 * the first match wins; an unknown key changes nothing, a null val resets the field to null,
	 * and a null name throws NullPointerException. Example: name ctestore_err_no_net with text T
	 * stores T in errNoNet, which getErrNoNet then returns.
	 */
	public void setValue(String name, String val){
		if (name.equals("ctestore_appname")){
			this.appName = val;
		} else if (name.equals("ctestore_apname")){
			this.apName = val;
		} else if (name.equals("ctestore_total_price")){
			this.totalPrice = val;
		} else if (name.equals("ctestore_phonenum")){
			// This key feeds getPayTitleLabel, not a getter named after phone numbers.
			this.phoneNum = val;
		} else if (name.equals("ctestore_identifying_code")){
			this.identifyingCode = val;
		} else if (name.equals("ctestore_welcome")){
			this.welcome = val;
		} else if (name.equals("ctestore_sure")){
			this.sure = val;
		} else if (name.equals("ctestore_sure_pay")){
			this.surePay = val;
		} else if (name.equals("ctestore_mobile_supply")){
			// Read back through getBusinessText.
			this.mobileSupply = val;
		} else if (name.equals("ctestore_err_init")){
			this.errInit = val;
		} else if (name.equals("ctestore_err_no_net")){
			this.errNoNet = val;
		} else if (name.equals("ctestore_err_check")){
			this.errCheck = val;
		} else if (name.equals("ctestore_err_check_back")){
			this.errCheckBack = val;
		} else if (name.equals("ctestore_err_phonenum")){
			this.errPhoneNum = val;
		} else if (name.equals("ctestore_err_pay")){
			this.errPay = val;
		} else if (name.equals("ctestore_err_pay_timeout")){
			this.errPayTimeout = val;
		} else if (name.equals("ctestore_err_repay")){
			this.errRepay = val;
		} else if (name.equals("ctestore_err_pay_phonenum")){
			// Read back through getOperatorErrorText.
			this.errPayPhoneNum = val;
		} else if (name.equals("ctestore_err_vcode")){
			this.errVcode = val;
		} else if (name.equals("ctestore_err_getcode_timeout")){
			this.errGetCodeTimeout = val;
		} else if (name.equals("ctestore_err_no_vcode")){
			this.errNoVcode = val;
		} else if (name.equals("ctestore_err_input_vcode")){
			this.errInputVcode = val;
		} else if (name.equals("ctestore_ems_sended")){
			this.emsSended = val;
		} else if (name.equals("ctestore_err_net_timeout")){
			this.errNetTimeout = val;
		} else if (name.equals("ctestore_ts_paysuccess")){
			this.tsPaySuccess = val;
		} else if (name.equals("ctestore_ts_paysuccess_dec")){
			this.tsPaySuccessDec = val;
		} else if (name.equals("ctestore_ts_repaysuccess")){
			this.tsRepaySuccess = val;
		} else if (name.equals("ctestore_ts_repaysuccess_dec")){
			this.tsRepaySuccessDec = val;
		} else if (name.equals("ctestore_ts_payfaild")){
			// The key is spelled payfaild, and the file must use that exact spelling for
			// getTsPayFailed to return a value; the _dec keys below follow the same spelling.
			this.tsPayFailed = val;
		} else if (name.equals("ctestore_ts_payfaild_dec")){
			this.tsPayFailedDec = val;
		} else if (name.equals("ctestore_ts_repayfaild_dec")){
			this.tsRepayFailedDec = val;
		} else if (name.equals("ctestore_ts_wxts")){
			this.tsWxts = val;
		} else if (name.equals("ctestore_ts_timeout")){
			this.tsTimeout = val;
		} else if (name.equals("ctestore_loading")){
			this.loading = val;
		} else if (name.equals("ctestore_code_loading")){
			this.codeLoading = val;
		} else if (name.equals("ctestore_surepay_loading")){
			this.surePayLoading = val;
		} else if (name.equals("ctestore_inputcode")){
			this.inputCode = val;
		} else if (name.equals("ctestore_ts_code")){
			this.tsCode = val;
		} else if (name.equals("ctestore_smsinfo")){
			this.smsInfo = val;
		} else if (name.equals("ctestore_user")){
			this.user = val;
		} else if (name.equals("ctestore_upay")){
			this.upay = val;
		} else if (name.equals("ctestore_uhuafei")){
			this.uhuafei = val;
		} else if (name.equals("ctestore_ci")){
			this.ci = val;
		} else if (name.equals("ctestore_yue")){
			this.yue = val;
		} else if (name.equals("ctestore_dataerr")){
			this.dataErr = val;
		} else if (name.equals("ctestore_apphonenum")){
			// Same key that AppConfig.setValue uses for its phone number; see appPhoneNumValue.
			this.appPhoneNumValue = val;
		} else if (name.equals("ctestore_wend")){
			this.wend = val;
		} else if (name.equals("ctestore_getinfo")){
			// Last key checked; anything else falls through and leaves every field unchanged.
			this.getInfo = val;
		} 
	}
}
