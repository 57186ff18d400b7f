/*
 * Runs one carrier-billing payment inside a dialog-sized activity. onCreate loads string and
 * config XML from assets and checks the API level, IMSI prefix and intent extras; it then draws
 * the pay view and, if a network is up, calls beginSession. beginSession shows a progress dialog
 * with a 60-second timeout and schedules an InitTask. The get-code, check and pay requests each
 * build a SHA-1 signature and an encrypted body, then post a form through NetworkClient. Outcomes
 * and failures go to the handler as Message codes. Fields such as requestType, resultCode,
 * orderInfo, the dialogs and the timers hold the state these steps share, and returnResult hands
 * resultCode, orderSn and requestId back to the caller.
 */
package com.bralenix.sms.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;
import com.ccit.SecureCredential.agent.sdk.SDKService;
import com.bralenix.sms.net.NetworkClient;
import com.bralenix.sms.protocol.ChargeInfo;
import com.bralenix.sms.protocol.RequestBuilder;
import com.bralenix.sms.protocol.ResultInfo;
import com.bralenix.sms.tools.AppConfig;
import com.bralenix.sms.tools.DeviceUtils;
import com.bralenix.sms.tools.NativeMethod;
import com.bralenix.sms.tools.ResourceStrings;
import com.bralenix.sms.tools.XmlConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;

public class TypaySdkActivity extends Activity {
    
    private static final String LOGTAG = "GCSDK";
    
    /**
     * Message code for the error dialog. Every failure path in this class posts its text with this
     * code, so the handler must treat it as fatal to the flow.
     */
    private static final int INITALERRDLG = 1001;
    
    int maxRetries = 3;
	
	//屏幕方向，默认为横屏
	private boolean screenHorizontal = true;

	//网络访问助手类
	private NetworkClient requestSender = null;
	
	//存储订单数据的对象
	ChargeInfo orderInfo = null;
	
	/**
	 * Cleared at the start of sendGetCodeRequest before a new request goes out.
	 */
	ResultInfo sessionInfo  = null;
	
	//设备判断工具类
	private DeviceUtils deviceUtils = null;
	
	//SO方法帮助类
	private NativeMethod nativeHelper = null;
	
	//对话进度框
	PayDialogHelper progressDialog = null;
	
	//SDKservice
	private SDKService sdkService = null;

	//APPID
	String appId = null;
	
	//APPCODE
	String appCode = null;
	
	//APK包名
	private String packageName = null;
	
	//测试标识
	boolean testMode = false;
	
	//产品模式
	private int sdkMode = 1;
	
	//在线支付保留字段
	private String reservedInfo = null;

	//开发者自定义ID
	private String channelId = null;
	
	//开发者自定义URL
	private String notifyUrl = null;
	
	//请求ID，用来唯一标识一次支付请求
	private String requestId = null;

	//验证类型选项
	private int checkMode = 1;
	
	//倒记时时间
	int  countdownSeconds = 59;
	
	//APSECRET
	private String apSecret = null;
	
	//请求类型，表示当前进行的请求
	int requestType = -1;
	
	//业务动作开关
	boolean flagReady = true;
	
	//处理结果代码
	public int resultCode = -1;

	//订单号
	public String orderSn = null;
	
	//错误信息 
	public String errorMessage = null;
	
	//请求处理的回调
	public Handler handler = new PayResultHandler(this);
	
	//提示信息 对话框
	private PayDialogHelper alertDialog = null;
	
	//接收短信广播接收器
	SmsBroadcastReceiver smsReceiver;  
	
	//发送短信标识
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	
	//发送短信成功
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	
	//发送短信广播接收器
	private BroadcastReceiver sentReceiver = null;
	
	//发送短信回馈 广播接收器
	private BroadcastReceiver deliveryReceiver = null;
	
	/**
	 * Root of the payment screen. showPayView rebuilds it from scratch on each call.
	 */
	ViewGroup payView = null;
	
	/**
	 * Root of the result screen. showResultView rebuilds it on each call.
	 */
	ViewGroup resultView = null;
	
	/**
	 * Filled once from ctestore_strings.xml by loadStrings. Nearly every user-facing text and
	 * error message below comes from here, so it must be loaded before any getErrInit call.
	 */
	ResourceStrings  stringTable = null;
	
	/**
	 * Filled once from ctestore_apconfig.xml by loadConfig. The app secret, app id, test flag and
	 * support phone number are all read from it.
	 */
	AppConfig appConfig = null;
	
	
	/**
	 * Creates the three helpers that later requests need. It returns 0 on success and -1 after an
	 * exception; on failure it has already posted the init error, so init only has to test the
	 * return value.
	 */
	private int initSdk(){
		int result = -1;
		try {
			sdkService = new SDKService(this);
			requestSender = new NetworkClient(this, handler);
			nativeHelper = new NativeMethod();
			result = 0;
		} catch (Exception e) { 
			DeviceUtils.logVerbose(LOGTAG, e.getMessage());
			
			postMessage(handler, stringTable.getErrInit(),  INITALERRDLG );
		}
		return result;
	}
	
	 /**  初始化SDK 
     * @return 0 on success, -1 on failure
     */
    final int initSdkAndReport() {	
    	int nRet = -1;
    	try
    	{
    		// The 20000 argument is passed as the init timeout. testMode comes from the config
    		// test flag read in onCreate.
    		int result = sdkService.InitSDK(appId, nativeHelper.fetchSecurityUrl(), 20000, testMode);
    		
    		DeviceUtils.logVerbose(LOGTAG, "result:" + result);
    		// Two outcomes count as success: SECSDK_SUCCESS and an unrecognized certificate
    		// issuer. Both return 0 and post message 13, and differ only in the flag stored with
    		// setAppCheckUrl, "0" versus "1". signCheckRequest and sendCheckRequest later read
    		// that flag back through getAppCheckUrl, so it travels into the signature and the
    		// request body.
    		if (SDKErrorCode.SECSDK_SUCCESS == result)
    		{
    			DeviceUtils.logVerbose(LOGTAG, "sdk init success");
    			nRet = 0;
    			nativeHelper.setAppCheckUrl("0");
    			postMessage(handler, "", 13);
    		}
    		else if (SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR == result)
    		{
    			nRet = 0;
    			nativeHelper.setAppCheckUrl("1");
    			postMessage(handler, "", 13);
    		}
    		else
    		{
    			// describeSdkError also overwrites resultCode as a side effect, so the code
    			// returned to the caller reflects the specific SDK error.
    			DeviceUtils.logVerbose(LOGTAG, describeSdkError(result));
				postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );	
    		}	
    	}
    	catch (Exception e) 
    	{
    		DeviceUtils.logVerbose(LOGTAG, e.getMessage());
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );	
		}	
    	return nRet;
    }

	/**
	 * Send a request to obtain verification code
	 */
	final void sendGetCodeRequest() {
		try {
			sessionInfo = null;
			
			// The signature covers the same mobile number, transaction id and command value 1 that
			// go into the body. Both calls must change together or the two will not match.
			final String signedData = signGetCodeRequest(
				orderInfo.chargeMobile, 
				orderInfo.transactionId, 
				1);
			
			// If signing yields null, nothing is sent and no message is posted here. The flow then
			// rests on whatever timeout is already running.
			if (null != signedData) {
				
				final String encrypted = SDKService.Encrypt(RequestBuilder.buildSendSmsRequest(
					orderInfo.chargeMobile, 
					orderInfo.transactionId, 
					1, 
					signedData));
				
				// The encrypted body is wrapped into the form parameter list that postForm sends.
				final List dataList = RequestBuilder.createApiParams(encrypted);
				
				DeviceUtils.logVerbose(LOGTAG, "sendGetCodeRequest  start");
				// requestType is set to the same code that is passed to postForm, so shared state
				// names the request now in flight.
				requestType = 8;
				requestSender.postForm(nativeHelper.getValidCodeUrl(), dataList, 8);
			}

		} catch (Exception e) {
			DeviceUtils.logVerbose(LOGTAG, e.getMessage());
			// Failure sets resultCode to 1001 and posts message code 2 with empty text instead of
			// the error-dialog code.
			resultCode = 1001;
			// Set flag full-complete
			postMessage(handler, STR_EMPTY, 2);
		}
	}
	
	/**
	 * Close progress dialog, cancel timer
	 */
	final void cancelPending() {
		// startWaiting runs this before starting a new wait, so at most one progress dialog and
		// one timeout timer are alive at a time.
		cancelTimeout();
		if (progressDialog != null) {
			progressDialog.dismissProgressDialog();
			progressDialog = null;
		}
	}
	
	/**
	 * Begin a new session.
	 */
	private void beginSession() {
		// Resets requestType to 0, shows a loading dialog with a 60000 ms timeout, then starts an
		// InitTask after 100 ms on a separate Timer thread.
		requestType = 0;
		startWaiting(stringTable.getLoading(), 
			60000);
		new Timer().schedule(new InitTask(this), 100L);
	}
	
	/**
	 * Cancel timeout timer
	 */
	private void cancelTimeout() {
		// A cancelled java.util.Timer cannot be reused, which is why scheduleTimeout creates a
		// fresh Timer each time instead of reusing this one.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}
	
	//倒记时器
	private Timer countdownTimer;
	
	/**
	 * Start countdown timer
	 */
	final void startCountdown() {
		// The CountdownTask runs immediately and then every 1000 ms. countdownSeconds starts at
		// 59.
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0, 1000);
	}

	/**
	 * Stop count-down timer
	 */
	final void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			// Zeroing countdownSeconds only happens when a countdown timer exists. If
			// startCountdown never ran, the value stays as it was.
			countdownSeconds = 0;
		}
	}

	/**
	 * Create receiver when sending a SMS
	 */
	final void registerSentReceiver() {
		// Registers once per activity for SENT_SMS_ACTION broadcasts, which sendSms triggers
		// through its sent PendingIntent. onDestroy unregisters it.
		if (sentReceiver == null) {
			sentReceiver = new SmsSentReceiver(this);
			
			if (sentReceiver != null) {
				registerReceiver(sentReceiver, new IntentFilter(SENT_SMS_ACTION));
			}
		}
	}

	/**
	 * Resize window
	 */
	private void resizeWindow() {
		// Sizes the window as a fraction of the display. In landscape, an 800x480 display gives
		// 640 wide by 384 high. In portrait, a 480x800 display gives 432 wide by 400 high (90%
		// width, 50% height).
		final Display disp = getWindowManager().getDefaultDisplay();
		final WindowManager.LayoutParams params = getWindow().getAttributes();

		if (screenHorizontal) {
			params.height = (int) (disp.getHeight() * 0.80);
			params.width = (int) (disp.getWidth() * 0.80);
		} else {
			params.height = (int) (disp.getHeight() * 0.50);
			params.width = (int) (disp.getWidth() * 0.90);
		}

		// Keeps the window fully opaque and dims whatever is behind it by half, so the activity
		// reads as a dialog.
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
	}
	
	/**
	 * Returns the text after the first preString, up to the next postString. For example, source
	 * "a[12]b" with "[" and "]" gives "12". A null or empty source, or a missing preString, gives
	 * null. postString must appear after preString; otherwise indexOf returns -1 and substring
	 * throws StringIndexOutOfBoundsException.
	 */
	final String extractBetween(String source,
			String preString, String postString) {
		String value = null;
		if (source != null && source.length() > 0) {
			final int preInd = source.indexOf(preString);
			if (preInd > -1) {
				value = source.substring(preInd + preString.length());
				final int postInd = value.indexOf(postString);
				value = value.substring(0, postInd);
			}
		}
		return value;
	}
	
	private Timer timeoutTimer;
	
	/**
	 * Post a message to handler
	 * @param handler Event handler
	 * @param message The content
	 * @param type Message type
	 */
	final void postMessage(final Handler handler, final String message,
			final int type) {
		// A null message leaves obj unset, so the handler sees null rather than empty text.
		// Delivery happens on the handler's own looper thread, not the caller's.
		final Message msg = new Message();
		if (message != null) {
			msg.obj = message;
		}
		msg.what = type;
		handler.sendMessage(msg);
	}
	
    /**
     * Empty message text, used where only the message code matters.
     */
    private static final String STR_EMPTY = "";
    
    //////////////////////////////////////////////////
    //UI picture Const define
	private static final String ZFM_BG_PIC = "ctestore_close";
	private static final String BLOG_PIC = "ctestore_blog";
	private static final String TITLE_BG = "ctesotore_titlebg1";
	private static final String TITLE_LOG_PIC = "ctestore_titlelog";
	
	/**
	 * These names end in ".9", so the files read are ctestore_waizbg.9.png and
	 * ctestore_neizbg.9.png. toNinePatch only accepts bitmaps that carry a nine-patch chunk.
	 */
	private static final String OUTER_BG = "ctestore_waizbg.9";
	private static final String INNER_BG = "ctestore_neizbg.9";
	
	//支付成功
	private static final String SUCCESS_PICTURE = "ctestore_success";

	//支付失败
	private static final String FAILED_PICTURE = "ctestore_failed";
	
	private static final String TS_TITLE = "ctestore_tstitle";
	
	private static final String SURE_PICTURE = "ctestore_sure";
	
	private static final String BACK_PICTURE = "ctestore_fanhui";

    /**
     * Build the signature of a check request
     * @param phoneNumber Mobile number
     * @param verifyNumber Verification code
     * @param imsi IMSI
     */
    private String signCheckRequest(
    		String phoneNumber, 
    		String verifyNumber, 
    		String imsi,
    		int fCkMode,
    		String requestId){
    	
    	// Makes up to five attempts and returns the first non-null SHA-1 digest.
    	// NoSuchAlgorithmException is swallowed on each attempt, so null comes back if every
    	// attempt fails. The string fed to the hash is built in native code from the DES-encrypted
    	// IMSI, IMEI, phone number, code, sdkMode, app-check flag, native channel id, check mode
    	// and requestId. These must be the same values buildRequest receives.
    	String signResult = null;
    	
    	for (int iTryTime = 0; iTryTime < 5; iTryTime++)
    	{
	    	try {
				signResult = DeviceUtils.sha1(nativeHelper.encryptCheckRequest(nativeHelper.encryptDes(imsi),
				deviceUtils.getImei(),phoneNumber, verifyNumber,
				String.valueOf(sdkMode), nativeHelper.getAppCheckUrl(), 
				nativeHelper.getChannelId(), 
				String.valueOf(fCkMode),
				requestId));
				if (signResult != null) {
					return signResult;
				}
			} catch (NoSuchAlgorithmException e) {
				if (iTryTime >= 5) {
					throw new IllegalArgumentException(" getCheckShaEncrypt error");
				}
			}
    	}
  
    	return signResult; 
    }

	/**
	 * Send a request after getting verification code
	 */
	final void sendCheckRequest(String phoneNumber, String verifyNumber) {
		try {
			// The IMSI is read once and used for both the signature and the body, so the two
			// always carry the same value.
			final String imsi = deviceUtils.getImsi();
			
			final String signedData = signCheckRequest(
					phoneNumber,verifyNumber,imsi,
					checkMode,requestId);
			
			// A null signature means nothing is sent and no message is posted.
			if (null != signedData) {
				
				// The body repeats the signed fields and adds channelId, notifyUrl and
				// reservedInfo from the intent, which are not among the signed inputs shown above.
				// Any of those three may be null after onCreate's normalisation.
				final String encrypted = SDKService.Encrypt(RequestBuilder
				.buildRequest(nativeHelper.encryptDes(imsi), 
					checkMode, 
					requestId,
					deviceUtils.getImei(),
					phoneNumber,
					verifyNumber,
					sdkMode,
					nativeHelper.getAppCheckUrl(),
					nativeHelper.getChannelId(),
					channelId,
					notifyUrl,
					reservedInfo,
					signedData));
		
				// createApiParams wraps the encrypted body in the form list. The pay request uses
				// createApiParamsV2 instead.
				final List dataList = RequestBuilder
				.createApiParams(encrypted);

				DeviceUtils.logVerbose(LOGTAG, "sendCheckRequest" + " start");
				// Send request
				requestType = 0;
				requestSender.postForm(nativeHelper.fetchAppCheckUrl(), dataList,
					0);
			}

		} catch (Exception e) {
			DeviceUtils.logVerbose(LOGTAG, e.getMessage());
			// Any exception here, including one from SDKService.Encrypt, reports 1001 and shows
			// the generic init error.
			resultCode = 1001;
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
		}
	}
	
	 /**
     * Build the signature of a payment request
     * @param phoneNumber  Mobile number
     * @param verifyNumber  Verification code
     * @param imsi  IMSI
     */
    private String signPayRequest(
    		String phoneNumber, String verifyNumber, String imsi, String requestId ){
    	
    	// Same five-attempt SHA-1 loop as signCheckRequest. Its native-built input covers
    	// apSecret, the encrypted IMSI, IMEI, phone, packageName, the code, the order's
    	// transactionId and validCode, the native placeholder and channel ids, the developer
    	// channelId and requestId, in the same order as buildPayRequest.
    	String signResult = null;
    	
    	for (int iTryTime = 0; iTryTime < 5; iTryTime++)
    	{
	    	try {
				signResult = DeviceUtils.sha1(nativeHelper.encryptPayRequest(
						apSecret, nativeHelper.encryptDes(imsi), deviceUtils.getImei(), phoneNumber, packageName, verifyNumber, 
				    	orderInfo.transactionId, orderInfo.validCode, 
				    	nativeHelper.getPlaceholder(), 
				    	nativeHelper.getChannelId(), channelId, requestId));
				if (signResult != null) {
					return signResult;
				}
			} catch (NoSuchAlgorithmException e) {
				if (iTryTime >= 5) {
					throw new IllegalArgumentException(" getCheckShaEncrypt error");
				}
			}
    	}
    	return signResult;
    }
    
    /**
     * Signs only the mobile number, transaction id and command value, with the same retry loop as
     * the other signers.
     */
    private String signGetCodeRequest(
    		String mobile, 
    		String transactionId, 
    		int cmd){
    	
    	String signResult = null;
    	
    	for (int iTryTime = 0; iTryTime < 5; iTryTime++)
    	{
	    	try {
				signResult = DeviceUtils.sha1(nativeHelper.joinParams(mobile, transactionId, cmd));
				if (signResult != null) {
					return signResult;
				}
			} catch (NoSuchAlgorithmException e) {
				if (iTryTime >= 5) {
					throw new IllegalArgumentException(" getCheckShaEncrypt error");
				}
			}
    	}

    	return signResult;
    }
	
	/**
	 * Send a payment request after entering verification code
	 */
	final void sendPayRequest(String phoneNumber, String verifyNumber) {
		try {
			
			// orderInfo must already hold transactionId, validCode and chargeUrlPrefix from an
			// earlier response. A null orderInfo throws, and the exception is reported through the
			// catch below.
			final String imsi = deviceUtils.getImsi();
			
			final String signedData = signPayRequest(
					phoneNumber, verifyNumber, imsi, requestId);
			
			final String encrypted = SDKService.Encrypt(RequestBuilder.buildPayRequest(
				apSecret, 
				nativeHelper.encryptDes(imsi), 
				deviceUtils.getImei(), 
				phoneNumber, 
				packageName, 
				verifyNumber, 
				orderInfo.transactionId, 
				orderInfo.validCode, 
				nativeHelper.getPlaceholder(), 
				nativeHelper.getChannelId(), 
				channelId, 
				requestId, 
				signedData));
			
			// The pay request uses the V2 parameter layout and is posted to the URL prefix carried
			// in the order, not to a fixed native URL.
			final List dataList = RequestBuilder
				.createApiParamsV2(encrypted);

			DeviceUtils.logVerbose(LOGTAG, "sendPayRequest  start");
			// requestType 1 marks the pay request. Failures report 1020 with the pay-specific
			// error text instead of the init one.
			requestType = 1;
			requestSender.postForm(orderInfo.chargeUrlPrefix, dataList, 1);

		} catch (Exception e) {
			DeviceUtils.logError(LOGTAG, e.getMessage());
			resultCode = 1020;
			postMessage(handler, stringTable.getErrPay(),   INITALERRDLG );
		}
	}
	
	
    
    /**
     * Builds one horizontal row: a label followed by its value, both 13sp, each sized to its
     * content.
     */
    private LinearLayout createInfoRow(String strName, String strDetail )
    {
    	LinearLayout NameDetailLayout = new LinearLayout(this);
    	LinearLayout.LayoutParams NameDetailLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	NameDetailLayout.setOrientation(LinearLayout.HORIZONTAL);
    	NameDetailLayout.setLayoutParams(NameDetailLayoutParams);
    	
    	TextView NameTextView = new TextView(this);
    	TextView DetailTextView = new TextView(this);
    	
    	NameTextView.setText(strName);
    	DetailTextView.setText(strDetail);
    	
    	NameTextView.setTextSize(13);
    	DetailTextView.setTextSize(13);
    	
    	NameDetailLayout.addView(NameTextView);
    	NameDetailLayout.addView(DetailTextView);
    	
    	return  NameDetailLayout;
    }
    
   
    /**
     * Maps an SDK error code to "code:text" and sets resultCode as a side effect. The default is
     * 1001; user key invalid gives 1007, network failure 1003, self-verify failure 1008 and
     * certificate error 1009. For example, SECSDK_NETWORK_FAIL_ERR leaves resultCode at 1003 and
     * returns its code, a colon and the network-failure text. Codes not listed fall to the
     * unknown-error text with resultCode 1001.
     */
    private String  describeSdkError(int nSdkErrorCode)
    {
    	resultCode = 1001;
    	String strCheckInfo = "";
		//对其它错误码返回错误提示
		if (SDKErrorCode.SECSDK_PARAM_ERR == nSdkErrorCode)//通讯参数传递错误
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "SDK输入参数错误";
		}
		else if (SDKErrorCode.SECSDK_NO_INIT_ERR == nSdkErrorCode)//SDK初始化失败
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "SDK初始化失败";
		}
		else if (SDKErrorCode.SECSDK_USERKEY_INVALID_ERR == nSdkErrorCode)//用户密钥不可用或者已经失效
		{
			resultCode = 1007;
			strCheckInfo = "" + nSdkErrorCode + ":" + "用户密钥不可用或者已经失效";
		}
		else if (SDKErrorCode.SECSDK_NETWORK_FAIL_ERR == nSdkErrorCode)//	网络连接失败！
		{
			resultCode = 1003;
			strCheckInfo = "" + nSdkErrorCode + ":" + "网络连接失败";
		}
		else if (SDKErrorCode.SECSDK_SELF_VERIFY_FAIL_ERR == nSdkErrorCode) //客户端代码签名自验证失败
		{
			resultCode = 1008;
			strCheckInfo = "" + nSdkErrorCode + ":" + "客户端代码签名自验证失败";
		}
		else if (SDKErrorCode.SECSDK_CERT_ERR == nSdkErrorCode)//用户身份证书无效或者密钥不可用
		{
			resultCode = 1009;
			strCheckInfo = "" + nSdkErrorCode + ":" + "用户身份证书无效或者密钥不可用";
		}
		else if (SDKErrorCode.SECSDK_IMEI_ERR == nSdkErrorCode)//	设备IMEI获取失败
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "设备IMEI获取失败";
		}
		
		else if (SDKErrorCode.SECSDK_IMSI_ERR == nSdkErrorCode)//	设备IMSI获取失败
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "设备IMSI获取失败";
		}
		else if (SDKErrorCode.SECSDK_PKI_ERR == nSdkErrorCode)//	SDK用户PKI密钥对获取失败
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "SDK用户PKI密钥对获取失败";
		}
		else if (SDKErrorCode.SECSDK_PUBKEY_ERR == nSdkErrorCode)//	SDK用户身份密钥公钥获取失败
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "SDK用户身份密钥公钥获取失败";
		}
		else if (SDKErrorCode.SECSDK_SERVER_PARAMETER_ERR == nSdkErrorCode)//	后台请求参数有误
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "后台请求参数有误";
		}
		else if (SDKErrorCode.SECSDK_SERVER_BUSY_ERR == nSdkErrorCode)
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "后台忙";
		}
		else if (SDKErrorCode.SECSDK_SERVER_DECRYPTION_ERR == nSdkErrorCode)
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "后台业务数据密文解密失败";
		}
		else if (SDKErrorCode.SECSDK_SERVER_MESSAGENAME_ERR == nSdkErrorCode)//	后台请求消息名称错误
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "后台请求消息名称错误";
		}
		else if (SDKErrorCode.SECSDK_SERVER_HEAD_PARAMETER_ERR == nSdkErrorCode)//	后台请求头信息错误
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "后台请求头信息错误";
		}
		else if (SDKErrorCode.SECSDK_SERVER_SYSTEM_ERR == nSdkErrorCode)//	后台系统失败
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "后台系统失败";
		}
		else if (SDKErrorCode.SECSDK_SERVER_TRANSACTIONID_ERR == nSdkErrorCode)//	后台交易ID错误失败
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "后台交易ID错误失败";
		}
		else	//未知错误
		{
			strCheckInfo = "" + nSdkErrorCode + ":" + "未知错误";
		}
		return strCheckInfo;
    }

    /**
     * Each call makes a new Timer that runs TimeoutTask once after nDelayTime milliseconds. The
     * previous timer must be cancelled first, which startWaiting does through cancelPending.
     */
    private void scheduleTimeout(int nDelayTime)
    {
    	timeoutTimer = new Timer();
    	
    	timeoutTimer.schedule(new TimeoutTask(this), nDelayTime);
    	
    }
    
    /**
     * Create the SDK helpers and run the SDK initialization in a background thread
     */
    final void init()
    {
    	// The init thread starts only when initSdk created all three helpers. Otherwise initSdk
    	// has already posted the error.
    	if (-1 != initSdk())
    	{
    		new SdkInitThread(this).start();
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts from the generic failure code, so every early return below hands the caller 1001
		// unless a step sets something more specific.
		resultCode = 1001;
		// Strings and config must load before anything below reads stringTable or appConfig.
		if (!loadStrings(XMLFILE_STRINGS)) {
			DeviceUtils.logVerbose(LOGTAG, "get string xml err");
			postMessage(handler, "loading string err", INITALERRDLG);
		}
		//app specific configuration
		if (!loadConfig(XMLFILE_CONFIG)) {
			DeviceUtils.logVerbose(LOGTAG, "get config xml err");
			postMessage(handler, "loading config err", INITALERRDLG);
		}
		

		// API level 7 (Android 2.1) is the minimum. Older devices report 1002.
		if (7 > DeviceUtils.getSdkVersion()) {
			DeviceUtils.logVerbose(LOGTAG,
					"user-sdk is lower than  android sdk 2.1 ");
			resultCode = 1002;
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}
		
		try {
			// If getImsi returns null, the indexOf call throws NullPointerException. The catch
			// below turns that into the init error dialog.
			deviceUtils = new DeviceUtils(this);

			// only IMSIs starting with 46003 or 46005 are accepted
			if (deviceUtils.getImsi().indexOf("46003") != 0
					&& deviceUtils.getImsi().indexOf("46005") != 0) {
				
				postMessage(handler, stringTable.getOperatorErrorText(),   INITALERRDLG );
				return;
			}
 
		} catch (Exception e) {
			DeviceUtils.logVerbose(LOGTAG, e.getMessage());
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}

		// When the intent has no extras, an empty Bundle makes every getString return null, so the
		// appcode check below fails cleanly instead of throwing.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}

		
		// The secret and app id come from the asset config, while appcode comes from the caller's
		// intent. Any of the three being null stops the flow.
		apSecret = appConfig.getAppSecret();

		if (apSecret == null) {
			DeviceUtils.logVerbose(LOGTAG, "APSECRET is null");
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}
		
		appCode = bundle.getString(PARAM_APPCODE);

		// check this parameter
		if (appCode == null) {
			DeviceUtils.logVerbose(LOGTAG, "APPCODE  is null");
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}
		
		appId = appConfig.getAppId();

		// check this parameter
		if (appId == null) {
			DeviceUtils.logVerbose(LOGTAG, "APPID is null");
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}

		// get requestId
		requestId = bundle.getString(PARAM_REQUEST_ID);
		// Empty strings are turned into null before the length check. The limits are 32 characters
		// for requestId, 40 for channelId and 150 for reservedInfo; exceeding one aborts with the
		// init error.
		if (requestId == null || requestId.length() <= 0) {
			requestId = null;
		}
		
		if(!DeviceUtils.isLengthWithin(requestId, 32))
		{
			DeviceUtils.logVerbose(LOGTAG, "REQUESTID  is too long");
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}

		// This fixed package name, not the running app's package, is what goes into the pay
		// signature and pay body.
		packageName = "com.example.qdtest";
		DeviceUtils.logVerbose(LOGTAG, packageName);
		

		// get test flag
		if (appConfig.getTestFlag().endsWith("true"))
			testMode = true;
		DeviceUtils.logVerbose(LOGTAG, "TESTFLAG:" + testMode);
		if (testMode) {
			sdkMode = 1;
		} else {
			sdkMode = 99;
		}
		
		//屏幕是否水平
		screenHorizontal = bundle.getBoolean(PARAM_SCREENHORIZONTAL);
		
		//get developer ID
		channelId = bundle.getString(PARAM_CHANNEL_ID);

		if (channelId == null || channelId.length() <= 0) {
			channelId = null;
		}

		if(!DeviceUtils.isLengthWithin(channelId, 40))
		{
			DeviceUtils.logVerbose(LOGTAG, "CHANNELID  is too long");
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}
		
		//get notify Url
		notifyUrl = bundle.getString(PARAM_NOTIFYURL);

		if (notifyUrl == null || notifyUrl.length() <= 0) {
			notifyUrl = null;
		}
		
		//get reservedInfo
		reservedInfo = bundle.getString(PARAM_RESERVEDINFO);

		if (reservedInfo == null || reservedInfo.length() <= 0) {
			reservedInfo = null;
		}

		if(!DeviceUtils.isLengthWithin(reservedInfo, 150))
		{
			DeviceUtils.logVerbose(LOGTAG, "RESERVEDINFO  is too long");
			postMessage(handler, stringTable.getErrInit(),   INITALERRDLG );
			return;
		}
		// hide title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A null order draws the screen with placeholder labels until real order data arrives.
		showPayView(null);

		// verify current network state
		if (DeviceUtils.isWifiReady(this) == true
				|| DeviceUtils.isMobileDataConnected(this) == true) {
			// request session ID

			beginSession();
		} else {
			resultCode = 1003;
			postMessage(handler, stringTable.getErrNoNet(),   INITALERRDLG );
		}
	}

	@Override
	protected void onDestroy() {
		// Only receivers this activity holds references to are unregistered.
		if (smsReceiver != null)
			unregisterReceiver(smsReceiver);
		if (sentReceiver != null)
			unregisterReceiver(sentReceiver);
		super.onDestroy();

	}
	
	/**
	 * Send an SMS with sent and delivery notifications
	 */
	final void sendSms(String number, String text) {
		
	// Both PendingIntents use request code 0 and flags 0. Their broadcasts carry SENT_SMS_ACTION
	// and DELIVERED_SMS_ACTION, and registerSentReceiver listens for the first.
	SmsManager.getDefault().sendTextMessage(number, null, 
		text, 
		PendingIntent.getBroadcast(this, 0, new Intent(SENT_SMS_ACTION),0), 
		PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED_SMS_ACTION),0));
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and never reaches super, so it does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

		// Only logs the hardware keyboard state. Neither orientation branch above changes the
		// layout.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			DeviceUtils.logVerbose(LOGTAG, "实体键盘处于推出状态");
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			DeviceUtils.logVerbose(LOGTAG, "实体键盘处于合上状态");
		}
	}
	
	
	
	/**
	 * Each tip variant dismisses any current alert first, so alertDialog only ever refers to the
	 * dialog on screen. The last constructor argument (1, 2 or 3) selects the kind.
	 */
	final void showInfoTip(String info)
	{
		if( alertDialog != null)
			alertDialog.dismissAlertDialog();
		
		alertDialog = new PayDialogHelper(this, handler, info,  loadDrawable(TS_TITLE),1);
	}
	
	
	final void showWarnTip(String info)
	{
		if( alertDialog != null)
			alertDialog.dismissAlertDialog();
		
		alertDialog = new PayDialogHelper(this, handler, info,  loadDrawable(TS_TITLE),2);
	}
	
	final void showErrorTip(String info)
	{
		if( alertDialog != null)
			alertDialog.dismissAlertDialog();
		
		alertDialog = new PayDialogHelper(this, handler, info,  loadDrawable(TS_TITLE),3);
	}
	
	private static final String XMLFILE_STRINGS = "ctestore_strings.xml";
	
	private static final String XMLFILE_CONFIG = "ctestore_apconfig.xml";
	
	/**
	 * Returns null when the asset cannot be read. Views given a null drawable then simply have no
	 * background or image.
	 */
	private Drawable loadDrawable(String picName)
	{
		Drawable pic = null;
		Bitmap bm = loadBitmap(picName);
		if (bm != null) {
			BitmapDrawable td = new BitmapDrawable(bm);
			pic = td;
		}
		return pic;
	}
	
	/**
	 * Reads ctestore/<picName>.png from assets. An IOException is logged and yields null.
	 */
	private Bitmap loadBitmap(String picName)
	{
		Bitmap bm = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open("ctestore/" + picName + ".png");
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			DeviceUtils.logError(LOGTAG, "get file err :" + picName);
					
			e.printStackTrace();
		}
		return bm;
	}
	
	/**
	 * Parses only on the first call. A parse or open failure is reported through a handler message
	 * rather than through the return value.
	 */
	private boolean loadStrings(String fileName) {
		boolean result = true;
		if (stringTable == null) {
			stringTable = new ResourceStrings();
			AssetManager am = this.getResources().getAssets();
			try {
				InputStream is = am.open("ctestore/" + fileName);
				XmlConfigParser.parseResources(is, stringTable);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				postMessage(handler, "loading string err",INITALERRDLG);
			}
			if (stringTable == null) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Same one-time pattern as loadStrings, reading into appConfig.
	 */
	private boolean loadConfig(String fileName) {
		boolean result = true;
		if (appConfig == null) {
			appConfig = new AppConfig();
			AssetManager am = this.getResources().getAssets();
			try {
				InputStream is = am.open("ctestore/" + fileName);
				XmlConfigParser.parseAppConfig(is, appConfig);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				postMessage(handler, "loading config err",INITALERRDLG);
			}
			if (appConfig == null) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * The order matters: the old dialog and timer are cleared, a new timeout is armed for duration
	 * milliseconds, and then the new progress dialog is shown.
	 */
	final void startWaiting(String title, int duration)
	{
		 cancelPending();
		 
		 this.scheduleTimeout(duration);
		 
		 progressDialog = new PayDialogHelper(this, title);
	}
	
	/**
	 * Intent extra keys. The first six are read in onCreate; resultCode, orderSn and requestId are
	 * written back by returnResult.
	 */
	private static final String PARAM_APPCODE = "appcode";
	
	private static final String PARAM_SCREENHORIZONTAL = "ScreenHorizontal";
	
	private static final String PARAM_CHANNEL_ID = "channelId";
	
	private static final String PARAM_NOTIFYURL = "notifyUrl";
	
	private static final String PARAM_RESERVEDINFO = "reservedInfo";
	
	private static final String PARAM_REQUEST_ID = "requestId";
	
	private static final String PARAM_RESULTCODE = "resultCode";
	
	private static final String PARAM_ORDERSN = "orderSn";
	
	/**
	 * The activity result is RESULT_OK even on failure. The caller must read the resultCode extra
	 * to learn the outcome. The alert is dismissed before finish so no dialog outlives the
	 * activity window.
	 */
	public void returnResult()
	{
		Intent result = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt(PARAM_RESULTCODE, resultCode);
        
        bundle.putString(PARAM_ORDERSN, orderSn);
        
        bundle.putString(PARAM_REQUEST_ID, requestId);
        result.putExtras(bundle);

        setResult(RESULT_OK, result);
        
        if (alertDialog!= null)
        {
        	alertDialog.dismissAlertDialog();
        }
		finish();
	}
	
	/**
	 * Builds the whole pay screen in code, with pixel sizes and view ids 1 to 6 that the
	 * RelativeLayout rules refer to. Id 1 is the title bar, 2 the footer image, 3 the label, 4 the
	 * price text, 5 the inner panel and 6 the pay button. Reusing an id breaks the ABOVE, BELOW
	 * and ALIGN rules.
	 */
	final void showPayView(ChargeInfo desInfo)
	{
		if ( payView != null)
		{
			payView.removeAllViews();
		}
		
		payView = new RelativeLayout(this);
		payView.setBackgroundColor(Color.TRANSPARENT);
		/////titlebg
		ViewGroup titleBgView = new RelativeLayout(this);
		titleBgView.setBackgroundDrawable(loadDrawable(TITLE_BG));
		titleBgView.setId(1);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,50);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		
		ImageView TitleLogDetail = new ImageView(this);
		TitleLogDetail.setImageDrawable(loadDrawable(TITLE_LOG_PIC));
		LayoutParams logParams = new LayoutParams(251,36);
		logParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		logParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		logParams.leftMargin = 10;
		
		Button cancelBtn = new Button(this);
		cancelBtn.setBackgroundDrawable(loadDrawable(ZFM_BG_PIC));
		cancelBtn.setOnClickListener(new CancelClickListener(this));
		LayoutParams btnParams = new LayoutParams(42,42);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		btnParams.rightMargin = 10;
		
		titleBgView.addView(TitleLogDetail, logParams);
		titleBgView.addView(cancelBtn,btnParams);
		titleBgView.setLayoutParams(params);
		ViewGroup outerBgView = new RelativeLayout(this);
		outerBgView.setBackgroundDrawable(toNinePatch(loadBitmap(OUTER_BG)));
		LayoutParams flParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		flParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		// Places the outer panel under the title bar through its id 1.
		flParams.addRule(RelativeLayout.BELOW, 1);
		outerBgView.setLayoutParams(flParams);

		ImageView BlogPicView = new ImageView(this);
		BlogPicView.setImageDrawable(loadDrawable(BLOG_PIC));
		BlogPicView.setId(2);
		LayoutParams blogParams = new LayoutParams(322,34);
		blogParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		blogParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		blogParams.rightMargin = 18;
		blogParams.bottomMargin = 5;
		BlogPicView.setLayoutParams(blogParams);
		
		ViewGroup contentSv = new ScrollView(this);
		LayoutParams svParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT) ;
		svParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		svParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		// Keeps the scroll area above the footer image with id 2, so the footer stays visible.
		svParams.addRule(RelativeLayout.ABOVE,2);
		contentSv.setLayoutParams(svParams);
		
		RelativeLayout contentRl = new RelativeLayout(this);
		contentRl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT) );
		
		ViewGroup innerBgView = new RelativeLayout(this);
		innerBgView.setId(5);
		innerBgView.setBackgroundDrawable(toNinePatch(loadBitmap(INNER_BG)));
		LayoutParams innerbgParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		innerbgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		innerbgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		innerbgParams.alignWithParent = true;
		innerbgParams.leftMargin = 18;
		innerbgParams.rightMargin = 18;
		innerbgParams.topMargin = 10;
		innerBgView.setLayoutParams(innerbgParams);
		
		TextView sysInfoTextView = new TextView(this);
		TextView txtPayContent = new TextView(this);
		Button btnPay = new Button(this);
		if (desInfo != null)
		{
			sysInfoTextView.setText(stringTable.getPayTitleLabel() + desInfo.chargeMobile + "：");
		}
		else
		{
			sysInfoTextView.setText(stringTable.getPayTitleLabel() + "：");
		}
		sysInfoTextView.setId(3);
		LayoutParams systxtViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		systxtViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		systxtViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		systxtViewParams.leftMargin = 5;
		systxtViewParams.topMargin = 5;
		sysInfoTextView.setTextSize(13);
		sysInfoTextView.setLayoutParams(systxtViewParams);
		
		if (desInfo != null)
		{
			// A chargeType ending in "1" appends the getYue suffix; any other value appends the
			// getCi suffix. Both sentences also show the charge name and price.
			if (desInfo.chargeType.endsWith("1"))
			{
				txtPayContent.setText(stringTable.getUpay() + desInfo.chargeName + stringTable.getUhuafei()
						+ desInfo.chargePrice + stringTable.getYue());
			}
			else
			{
				txtPayContent.setText(stringTable.getUpay() + desInfo.chargeName + stringTable.getUhuafei()
						+ desInfo.chargePrice + stringTable.getCi());
			}
		}
		else
		{
			txtPayContent.setText(stringTable.getUpay() );
		}
        
        txtPayContent.setId(4);
        LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        txtParams.addRule(RelativeLayout.BELOW,3);
        txtParams.leftMargin = 5;
        txtPayContent.setTextSize(16);
        txtPayContent.setTextColor(Color.rgb(255, 69, 0));
        txtPayContent.setLayoutParams(txtParams);
        
        btnPay.setId(6);
        LayoutParams btnPayParams = new LayoutParams(166,48);
        btnPayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	btnPayParams.addRule(RelativeLayout.BELOW, 4);
    	btnPayParams.topMargin = 5;
    	btnPay.setBackgroundDrawable(loadDrawable(SURE_PICTURE));
        // The pay button is the user's confirm action; its listener holds this activity.
        btnPay.setOnClickListener(new SureClickListener(this));
    	btnPay.setLayoutParams(btnPayParams);
    	
        LinearLayout spaceLy = new LinearLayout(this);
        LayoutParams spaceLyParams = new LayoutParams(LayoutParams.FILL_PARENT,5);
        spaceLyParams.addRule(RelativeLayout.BELOW,6);
        spaceLy.setBackgroundColor(Color.TRANSPARENT);
        spaceLy.setLayoutParams(spaceLyParams);
        
    	innerBgView.addView(sysInfoTextView);
    	innerBgView.addView(txtPayContent);
    	innerBgView.addView(btnPay);
    	innerBgView.addView(spaceLy);
    	
    	/////////////////////////
    	LinearLayout InforLayout = new LinearLayout(this);
    	LayoutParams InforParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	InforLayout.setOrientation(LinearLayout.VERTICAL);
    	InforParams.addRule(RelativeLayout.BELOW,5);
    	InforParams.addRule(RelativeLayout.ALIGN_LEFT,5);
    	InforParams.addRule(RelativeLayout.ALIGN_RIGHT,5);
    	InforLayout.setLayoutParams(InforParams);
    	
    	LinearLayout spaceline = new LinearLayout(this);
    	LinearLayout.LayoutParams spacelineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1);
    	spaceline.setBackgroundColor(Color.rgb(155, 186, 191));
    	spaceline.setLayoutParams(spacelineParams);
    	
    	TextView BussnessTextView = new TextView(this);
    	LinearLayout.LayoutParams BussnessParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	BussnessTextView.setLayoutParams(BussnessParams);
    	BussnessTextView.setText(stringTable.getBusinessText());
    	BussnessTextView.setTextSize(12);
    	
    	
    	
    	TextView ProfileTextView = new TextView(this);
    	LinearLayout.LayoutParams ProfileParamsr = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	ProfileTextView.setLayoutParams(ProfileParamsr);
    	
    	// The support number comes from config when it is set, and otherwise from the string
    	// table's default.
    	if ( appConfig.getAppPhoneNum() == null || appConfig.getAppPhoneNum().length() <= 0)
    	{
    		ProfileTextView.setText(stringTable.getTsWxts() + stringTable.getAppPhoneNumValue() +
        			stringTable.getWend());
    	}
    	else
    	{
    		ProfileTextView.setText(stringTable.getTsWxts() + appConfig.getAppPhoneNum() +
        			stringTable.getWend());
    	}
    	ProfileTextView.setTextSize(12);
    	LinearLayout appBussNameLayout = null;
    	if ( desInfo != null )
    	{
    		appBussNameLayout = createInfoRow(stringTable.getAppName(),desInfo.appName);
    	}
    	else
    	{
    		appBussNameLayout = createInfoRow(stringTable.getAppName(),"");
    	}
    	  	
    	LinearLayout apBussNameLayout = null;
    	if (desInfo != null)
    	{
    		apBussNameLayout = createInfoRow(stringTable.getApName(),desInfo.apName);
    	}
    	else
    	{
    		apBussNameLayout = createInfoRow(stringTable.getApName(),"");
    	}
    	
    	InforLayout.addView(appBussNameLayout);
    	InforLayout.addView(apBussNameLayout);
    	InforLayout.addView(spaceline);
    	InforLayout.addView(BussnessTextView);
    	InforLayout.addView(ProfileTextView);
    	
    	/////////////////////////
    	
    	contentRl.addView(innerBgView);
    	contentRl.addView(InforLayout);
    	contentSv.addView(contentRl);
    	
    	outerBgView.addView(BlogPicView);
    	outerBgView.addView(contentSv);

    	payView.addView(titleBgView);
    	payView.addView(outerBgView);
    	
		setContentView(payView);
		resizeWindow();
	}
	
	/**
	 * Rebuilds the result screen with the same frame as the pay view. bSuccess draws the success
	 * picture only when orderInfo.orderSn is non-empty; otherwise it falls back to the failure
	 * picture.
	 */
	final void showResultView(boolean bSuccess)
	{
		if ( resultView != null)
		{
			resultView.removeAllViews();
		}
		resultView = new RelativeLayout(this);
		resultView.setBackgroundColor(Color.TRANSPARENT);
		/////titlebg
		ViewGroup titleBgView = new RelativeLayout(this);
		titleBgView.setBackgroundDrawable(loadDrawable(TITLE_BG));
		titleBgView.setId(1);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,50);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		
		ImageView TitleLogDetail = new ImageView(this);
		TitleLogDetail.setImageDrawable(loadDrawable(TITLE_LOG_PIC));
		LayoutParams logParams = new LayoutParams(251,36);
		logParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		logParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		logParams.leftMargin = 10;
		
		titleBgView.addView(TitleLogDetail,logParams);
		titleBgView.setLayoutParams(params);
		ViewGroup outerBgView = new RelativeLayout(this);
		outerBgView.setBackgroundDrawable(toNinePatch(loadBitmap(OUTER_BG)));
		LayoutParams flParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		flParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		flParams.addRule(RelativeLayout.BELOW, 1);
		outerBgView.setLayoutParams(flParams);

		ImageView BlogPicView = new ImageView(this);
		BlogPicView.setImageDrawable(loadDrawable(BLOG_PIC));
		BlogPicView.setId(2);
		LayoutParams blogParams = new LayoutParams(322,34);
		blogParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		blogParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		blogParams.rightMargin = 18;
		blogParams.bottomMargin = 5;
		BlogPicView.setLayoutParams(blogParams);
		
		ViewGroup contentSv = new ScrollView(this);
		LayoutParams svParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT) ;
		svParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		svParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		svParams.addRule(RelativeLayout.ABOVE,2);
		contentSv.setLayoutParams(svParams);
		
		RelativeLayout contentRl = new RelativeLayout(this);
		contentRl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT) );
		
		ViewGroup innerBgView = new RelativeLayout(this);
		innerBgView.setId(5);
		innerBgView.setBackgroundDrawable(toNinePatch(loadBitmap(INNER_BG)));
		LayoutParams innerbgParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		innerbgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		innerbgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		innerbgParams.alignWithParent = true;
		innerbgParams.leftMargin = 18;
		innerbgParams.rightMargin = 18;
		innerbgParams.topMargin = 10;
		innerBgView.setLayoutParams(innerbgParams);
		
		///////////resultView
		RelativeLayout ResultLayout = new RelativeLayout(this);
		// The button below is placed under this id 8 container. Id 3 on the picture anchors the
		// text with RIGHT_OF.
		ResultLayout.setId(8);
		LayoutParams rstLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rstLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rstLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rstLayoutParams.topMargin = 5;
		ResultLayout.setLayoutParams(rstLayoutParams);
		ImageView ResultPicture = new ImageView(this);
		TextView ResultTextView = new TextView(this);
		ResultPicture.setId(3);
		
		if (bSuccess){
			// orderInfo must be non-null whenever bSuccess is true, or this line throws.
			if ( orderInfo.orderSn != null && orderInfo.orderSn.length() > 0)
			{
				ResultPicture.setImageDrawable(loadDrawable(SUCCESS_PICTURE));
				ResultTextView.setText(stringTable.getTsPaySuccess());
			}
			else
			{
				ResultPicture.setImageDrawable(loadDrawable(FAILED_PICTURE));
				ResultTextView.setText(stringTable.getTsPayFailed());
			}
		}
		else
		{
			ResultPicture.setImageDrawable(loadDrawable(FAILED_PICTURE));
			ResultTextView.setText(stringTable.getTsPayFailed());
		}
		
		LayoutParams picParams = new LayoutParams(67,85);
		picParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		picParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ResultPicture.setLayoutParams(picParams);
		
		LayoutParams textparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textparam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		textparam.addRule(RelativeLayout.RIGHT_OF,3);
 
		ResultTextView.setTextSize(16);
		ResultTextView.setLayoutParams(textparam);
		
		ResultLayout.addView(ResultPicture);
		ResultLayout.addView(ResultTextView);
        
        Button btnBack = new Button(this);
        btnBack.setId(6);
        LayoutParams btnPayParams = new LayoutParams(166,48);
        btnPayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	btnPayParams.addRule(RelativeLayout.BELOW, 8);
    	btnPayParams.topMargin = 5;
    	btnBack.setBackgroundDrawable(loadDrawable(BACK_PICTURE));
        // The button shown under the result uses SendCodeClickListener, the same listener type
        // named for requesting a code.
        btnBack.setOnClickListener(new SendCodeClickListener(this));
    	btnBack.setLayoutParams(btnPayParams);
    	
        LinearLayout spaceLy = new LinearLayout(this);
        LayoutParams spaceLyParams = new LayoutParams(LayoutParams.FILL_PARENT,5);
        spaceLyParams.addRule(RelativeLayout.BELOW,6);
        spaceLy.setBackgroundColor(Color.TRANSPARENT);
        spaceLy.setLayoutParams(spaceLyParams);
        
    	innerBgView.addView(ResultLayout);
    	innerBgView.addView(btnBack);
    	innerBgView.addView(spaceLy);
    	
    	/////////////////////////
    	LinearLayout InforLayout = new LinearLayout(this);
    	LayoutParams InforParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	InforLayout.setOrientation(LinearLayout.VERTICAL);
    	InforParams.addRule(RelativeLayout.BELOW,5);
    	InforParams.addRule(RelativeLayout.ALIGN_LEFT,5);
    	InforParams.addRule(RelativeLayout.ALIGN_RIGHT,5);
    	InforLayout.setLayoutParams(InforParams);
    	
    	  	
    	TextView ProfileTextView = new TextView(this);
    	LinearLayout.LayoutParams ProfileParamsr = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	ProfileTextView.setLayoutParams(ProfileParamsr);
    	
    	if ( appConfig.getAppPhoneNum() == null || appConfig.getAppPhoneNum().length() <= 0)
    	{
    		ProfileTextView.setText(stringTable.getTsWxts() + stringTable.getAppPhoneNumValue() +
        			stringTable.getWend());
    	}
    	else
    	{
    		ProfileTextView.setText(stringTable.getTsWxts() + appConfig.getAppPhoneNum() +
        			stringTable.getWend());
    	}
    	ProfileTextView.setTextSize(12);

    	InforLayout.addView(ProfileTextView);
    	
    	/////////////////////////
    	
    	contentRl.addView(innerBgView);
    	contentRl.addView(InforLayout);
    	contentSv.addView(contentRl);
    	
    	outerBgView.addView(BlogPicView);
    	outerBgView.addView(contentSv);

    	resultView.addView(titleBgView);
    	resultView.addView(outerBgView);
    	
		setContentView(resultView);
		resizeWindow();
	}
	
	/**
	 * Returns a NinePatchDrawable only when the bitmap carries a valid nine-patch chunk. Otherwise
	 * it returns null, and the panel is left without a background.
	 */
	public NinePatchDrawable toNinePatch(Bitmap bitmap) {
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                return new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            }
        }
        return null;
    }
	
	
	
	/**
	 * Receives incoming SMS and forwards those from the payment service number
	 */
	public class SmsBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each PDU is decoded as its own SmsMessage, so a long message split across PDUs
			// reaches the handler as separate pieces. A missing "pdus" extra throws here.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Object[] pdus = (Object[]) bundle.get("pdus");
					SmsMessage[] msgs = new SmsMessage[pdus.length];
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					// Only messages whose display sender equals "118030" are forwarded, each as
					// message code 14 with its body text. Other messages are ignored.
					for (SmsMessage currentMessage : msgs) {

						// Check originating address
						if ("118030"
								.equals(currentMessage
										.getDisplayOriginatingAddress())) {
							// Handle SMS
							postMessage(handler,
									currentMessage.getDisplayMessageBody(),
									14);
						}

					}
				}
			}

		}
	}
	
	
}
