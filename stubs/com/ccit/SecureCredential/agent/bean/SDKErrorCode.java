// Stand-in for the CCIT SecureCredential SDK's result codes; the real SDK is served by no
// registry. The values are the stand-in's own, only distinct.
package com.ccit.SecureCredential.agent.bean;

public class SDKErrorCode {
	public static final int SECSDK_SUCCESS = 0;
	public static final int SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR = 1;
	public static final int SECSDK_PARAM_ERR = 2;
	public static final int SECSDK_NO_INIT_ERR = 3;
	public static final int SECSDK_USERKEY_INVALID_ERR = 4;
	public static final int SECSDK_NETWORK_FAIL_ERR = 5;
	public static final int SECSDK_SELF_VERIFY_FAIL_ERR = 6;
	public static final int SECSDK_CERT_ERR = 7;
	public static final int SECSDK_IMEI_ERR = 8;
	public static final int SECSDK_IMSI_ERR = 9;
	public static final int SECSDK_PKI_ERR = 10;
	public static final int SECSDK_PUBKEY_ERR = 11;
	public static final int SECSDK_SERVER_PARAMETER_ERR = 12;
	public static final int SECSDK_SERVER_BUSY_ERR = 13;
	public static final int SECSDK_SERVER_DECRYPTION_ERR = 14;
	public static final int SECSDK_SERVER_MESSAGENAME_ERR = 15;
	public static final int SECSDK_SERVER_HEAD_PARAMETER_ERR = 16;
	public static final int SECSDK_SERVER_SYSTEM_ERR = 17;
	public static final int SECSDK_SERVER_TRANSACTIONID_ERR = 18;
}
