/*
 * Shows the account settings page in a web page view and carries out native actions that the page
 * asks for. The page sends a JSON message to handleUrl, which either opens an avatar picker or
 * links a phone number by SMS. In manual mode the SMS goes through the system composer. In auto
 * mode sendSms sends it directly and shows a confirmation dialog. getInitialUrl and getExtraParams
 * build the request from the Bundle passed to the constructor.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.ui.ActionDialog2;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.WebPageView;

import org.json.JSONObject;

public class AccountSettingWebView extends WebPageView {
	
	/**
	 * Set as the last step of the constructor, so getInstance returns the most recently built
	 * page, or null before any is built.
	 */
	public static AccountSettingWebView instance;
	final int loadingState = 1;
	final int CAMERA = 0;
	
	PageStateListener listener;
	
	public static AccountSettingWebView getInstance() {
		return instance;
	}
	/**
	 * Shows the top bar with the account-setting title from resources and hides the left bar icon,
	 * after init() has run.
	 */
	public AccountSettingWebView(Activity activity, Bundle arg, PageStateListener listener) {
		super(activity, 0, arg);
		mContext = activity;
		this.listener = listener;
		init();
		topBar.setVisibility(View.VISIBLE);
		scrollTitle.setVisibility(View.VISIBLE);
		scrollTitle.setText(ReadingJoyApp.app.getString(R.string.account_setting));
		leftBarIcon.setVisibility(View.GONE);
		instance = this;
	}

	private Context mContext;

	/**
	 * Treats url as JSON text, for example
	 * {"apiName":"native_call","params":{"appFunc":"associate_phone","data":{...}}}. Returns true
	 * only when an SMS composer was started or an auto SMS was sent. Opening the avatar picker,
	 * any other apiName and any parse error all return false.
	 */
	@Override
	public boolean handleUrl(WebView view, String url) 
	{
		boolean jsFunctionHook = false;
		try {
			JSONObject jsonRoot  = new JSONObject(url);
			String apiName = jsonRoot.getString("apiName");
			JSONObject jsonParams = jsonRoot.optJSONObject("params");
			if(apiName.contentEquals("native_call")&& jsonParams != null) {
				String appFunc = jsonParams.getString("appFunc");
				JSONObject jsonData = jsonParams.optJSONObject("data");
				
				if (appFunc.equals("updateUserLogo"))
				{
					AvatarPickerDialog picker = new AvatarPickerDialog(this, mContext, "\u6362\u5934\u50cf");
					picker.showAt(getView(),0);
				} else if(appFunc.contentEquals("associate_phone")) {
				    // All three keys are required: a missing one makes getString throw, the catch
				    // below logs it, and the method returns false.
				    String sms_to = jsonData.getString("sms_to");
					String sms_body = jsonData.getString("sms_body");
					String mode = jsonData.getString("active_send_mode");
					if(mode != null) {
						if(mode.contentEquals("manual")) {
							try{
								// The number and body come from UserPrefs, not from the page's
								// data. If starting the activity fails, a toast is shown and the
								// result stays false.
								Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + UserPrefs.getTelnumber())); 
								smsIntent.putExtra("sms_body", UserPrefs.getZhuce());
								context.startActivity(smsIntent);
								jsFunctionHook = true;
							}catch (Exception e) {
								CustomToast.makeTextFromRes(R.string.phone_toast_content, Toast.LENGTH_SHORT).show();
						    }
						}else if(mode.contentEquals("auto")){
							// Auto mode sends only when the page's recipient equals the stored
							// number. Otherwise nothing is sent and false is returned.
							if (sms_to.equals(UserPrefs.getTelnumber())) {
								sendSms(sms_to, sms_body);
								jsFunctionHook = true;
							}
						}
					}
				}
			}else if(apiName.contentEquals("view_to")&& jsonParams != null) {
				//do nothing
			}
		
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsFunctionHook;
	}
	
	

	/**
	 * 发短信
	 */
	public void sendSms(String sms_to, String sms_body) {
		// A null recipient or body returns at once, with no send and no dialog.
		if(sms_to == null || sms_body == null) {
			return;
		}
	    DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.app);
	    
	    String SENT = "SMS_SENT";
	    String DELIVERED = "SMS_DELIVERED";

	    // Both PendingIntents use request code 0 and are told apart by their SMS_SENT and
	    // SMS_DELIVERED actions.
	    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
	      new Intent(SENT), 0);

	    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
	      new Intent(DELIVERED), 0);
	    
	    //---when the SMS has been sent---
	    context.registerReceiver(new SmsSentReceiver(this), new IntentFilter(SENT));
	    System.out.println("Temp.log.sendTextMessage.to1="+sms_to+"\t  msg="+sms_body);
	    // The sent receiver is registered before this call so that the SMS_SENT broadcast fired
	    // through sentPI can reach it.
	    deviceInfo.sendSms(sms_to,null,sms_body,sentPI, deliveredPI);
	    
	    //显示短信已发的dialog
	    final ActionDialog2 dialog = new ActionDialog2(mContext, R.layout.phone_toast, getView());
		// The confirmation dialog opens right after the send request, without waiting for the sent
		// result. Only the OK button stays visible, and it dismisses the dialog.
		dialog.findViewById(R.id.layout_top).setBackgroundColor(context.getResources().getColor(R.color.theme_color));
		TextView tv = (TextView) dialog.findViewById(R.id.layout_content);
		tv.setText(context.getString(R.string.phone_toast_content_send_sms));
		tv.setTextColor(context.getResources().getColor(R.color.content_text_color));
		Button btn_ok = (Button) dialog.findViewById(R.id.positive_button);
		Button btn_cancel = (Button) dialog.findViewById(R.id.negative_button);
		btn_cancel.setVisibility(View.GONE);
		
		btn_ok.setOnClickListener(new DismissClickListener(this, dialog));
		
		dialog.show(0);
		
  }
	
	@Override
	public String getInitialUrl() 
	{
		// ref stays empty when there is no arguments Bundle. It is appended to the page URL by
		// BookApiUtils.
		String ref= "";
		if(arguments !=null) {
			ref = arguments.getString("ref");
		}
		String urlString = "http://s.bookapp.example/mobile/reader/bs/accountSetting?v=2";
		urlString = BookApiUtils.appendRefToUrl(urlString, ref);
		Log.v(BookManager.buildLogTag("baobiao"),"ref=" + ref);
		return urlString;
	}
	
	/** 
	    * call Super class super.onResume()
	    */

	@Override
	public void onResume() {
	   super.onResume();

	}
	/**
	 * Left empty, so calls to reloadPage and setRefreshable do nothing on this page.
	 */
	@Override
	public void reloadPage() {
	}
	@Override
	public void setRefreshable(boolean enable) {
	}
	@Override
	public void onLoadStart() {
		// Clears the WebView cache, resources included, and then reloads the current URL.
		webView.clearCache(true);
		webView.loadUrl(webView.getUrl());
		
	}
	
	private String fromParam = null;
	private String positionParam = null;
	
	@Override
	 protected String getExtraParams()
	{
		// With from=a and position=3 the result is "from=a&positon=3". With only position it is
		// "positon=3", and with neither it is "". When arguments is null, the fields keep their
		// earlier values, which start as null.
		String ret = "";	
		
		if(arguments !=null) {
			fromParam = arguments.getString("from");
			positionParam = arguments.getString("position");
		}
		
		if (fromParam != null && ! fromParam.equals("")) 
		{
			ret += "from=" + fromParam;
		}
		
		if (positionParam != null && ! positionParam.equals("")) 
		{
			if (ret != null && ! ret.equals(""))
			{
				ret += "&positon=" + positionParam;
			}
			else
			{
				ret += "positon=" + positionParam;
			}
		}
		
		return ret;
		
	}
}
