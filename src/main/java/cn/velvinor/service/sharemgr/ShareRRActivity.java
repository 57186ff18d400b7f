/*
 * Shares text, a link or a photo to Renren, using a WebView login when no token is stored.
 * onCreate reads the share extras and then either loads the authorize page (init) or renews the
 * stored token (refreshToken). The authorize redirect yields a code, which requestAccessToken
 * trades for a token; handleTokenResponse keeps the raw JSON reply in accessToken and calls
 * sendShare. sendShare posts a status, a link or a photo upload. handleShareResponse then saves
 * accessToken on success, reports through RenrenShare.reportResult and finishes. Because the whole
 * token reply is saved, a later launch can read refresh_token from it.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人分享Activity<br>
 * 分享成功后，会使用SharedPreferences保存token<br>
 * @see ShareTXWBActivity<br>
 * @see ShareSinaWBActivity<br>
 * @see ShareRRActivity<br>
 * 后续分享不会通过WebView授权，使用保存的token刷新后直接分享<br>
 */
public class ShareRRActivity extends Activity{
	private String appId;
	private String appSecret;
	/**
	 * Holds the raw JSON token reply (from loadToken or handleTokenResponse), not the bare
	 * access_token string; this JSON is what saveToken writes.
	 */
	private String accessToken;
	private String shareText;
	/**
	 * When true, the flow only authorizes: onCreate ignores any saved token, and sendShare reports
	 * the result without posting anything.
	 */
	private boolean authorizeMode;
	/**
	 * Null means a plain status; a value starting with http is shared as a link; any other value
	 * is uploaded as a local file.
	 */
	private String imagePath;
	WebView webView;
	HttpRequester requestClient;
	
	private Handler	handler = new ShareRRHandler(ShareRRActivity.this);
	
	/**
	 * A null token is ignored, so a failed flow never overwrites the saved one; the value goes
	 * under key token in the private preferences file sharerr, which is where loadToken reads it.
	 */
	private void saveToken(String accessToken) {  
     	if(accessToken != null){
	        // 保存Token到配置文件  
	     	SharedPreferences preferences = ShareRRActivity.this.getSharedPreferences("sharerr", Context.MODE_PRIVATE);
	    	Editor editor = preferences.edit();  
	    	editor.putString("token", accessToken);  
	    	editor.commit();
     	}
     	
    }
	
	/**
	 * Expects the stored token JSON; optString gives an empty string when there is no error key.
	 * In that case refresh_token from the JSON is posted with the app credentials using tag 2, the
	 * same tag requestAccessToken uses. An error key or unparsable JSON falls back to WebView
	 * authorization.
	 */
	private void refreshToken(String accessToken){
		try {
			JSONObject jsonToken = new JSONObject(accessToken);
			String error = jsonToken.optString("error");
			if(error == null || error.equals("")){
				String refreshToken =  jsonToken.getString("refresh_token");
				List<NameValuePair> postParameters=new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("grant_type","refresh_token"));
		    	postParameters.add(new BasicNameValuePair("client_id",appId));
		    	postParameters.add(new BasicNameValuePair("client_secret",appSecret));
		    	postParameters.add(new BasicNameValuePair("refresh_token",refreshToken));
				requestClient.postChecked("https://graph.renren.com/oauth/token", postParameters, 2);
			}else{
				init();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			init();
		}
	}
	
	/**
	 * 处理获取access token的返回结果
	 * @param msg
	 */
	final void handleTokenResponse(String msg){
		if(msg != null){
			// The whole reply is kept, so a later successful share saves refresh_token along with
			// the access token.
			accessToken = msg;
			try {
				JSONObject jsonToken = new JSONObject(msg);
				String error = jsonToken.optString("error");
				// Only a reply with a non-empty error key reports error_code and error_description
				// and ends the activity; a missing key yields an empty string and passes.
				if(error != null && !error.equals("")){
					int errorCode = jsonToken.getInt("error_code");
					String errorMsg = jsonToken.getString("error_description");
					RenrenShare.reportResult(errorCode,errorMsg);
					ShareRRActivity.this.finish();
					return;
				}
				// This local shadows the field: the bare access_token goes to the API calls while
				// the field keeps the full JSON.
				String accessToken = jsonToken.getString("access_token");		
				sendShare(accessToken);
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparsable JSON or a missing key reports -1 with message 1 and ends the
				// activity.
				RenrenShare.reportResult(-1,ShareStrings.getStr(1));
				ShareRRActivity.this.finish();
			}
		}
	}
	
	/**
	 * Success means error_code is absent or 0, since optInt yields 0 when the key is missing; for
	 * example, a reply of {"id":5} counts as success. Only then is the token JSON saved. Every
	 * path, including a null reply, ends with finish.
	 */
	final void handleShareResponse(String msg){
		if(msg != null){
			try {
				JSONObject jsonToken = new JSONObject(msg);
				int errorCode = jsonToken.optInt("error_code");
				String errorMsg = jsonToken.optString("error_msg");
				if(errorCode == 0 || errorMsg == null){
					saveToken(accessToken);
					RenrenShare.reportResult(0,ShareStrings.getStr(0));
				}else{
					RenrenShare.reportResult(errorCode,errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				RenrenShare.reportResult(-1,ShareStrings.getStr(1));
			}
		}else{
			RenrenShare.reportResult(-1,ShareStrings.getStr(1));
		}
		ShareRRActivity.this.finish();
	}
	
	/**
	 * 图片上传任务的结果，按分享结果处理
	 */
	final void onShareTask(String response){
		handleShareResponse(response);
	}
	
	/**
	 * 向人人申请access token
	 * @param code 申请access token时使用的code
	 */
	final void requestAccessToken(String code){
		// The redirect_uri repeats the one init put into the authorize URL, as OAuth 2 requires
		// for the code exchange; the request uses tag 2, like a refresh.
		List<NameValuePair> postParameters=new ArrayList<NameValuePair	>();
    	postParameters.add(new BasicNameValuePair("grant_type","authorization_code"));
    	postParameters.add(new BasicNameValuePair("client_id",appId));
    	postParameters.add(new BasicNameValuePair("client_secret",appSecret));
    	postParameters.add(new BasicNameValuePair("redirect_uri","http://graph.renren.com/oauth/login_success.html"));
    	postParameters.add(new BasicNameValuePair("code",code));
    	requestClient.postChecked("https://graph.renren.com/oauth/token", postParameters, 2);
	}
	
	/**
	 * 提取code字符串
	 * @param url 返回的地址
	 * @return 属性值
	 */
	final String extractCode(String url){
		String code = null;
		if(url != null){
			// For ...?code=ab%2Bc&state=1 the value runs from just past the five characters of
			// code= up to the next &, giving ab%2Bc, which decodes to ab+c. With no & it runs to
			// the end of the URL. With no code= the result is null.
			int index = url.indexOf("code=");
			if(index>-1){
				int endOfCode = url.indexOf("&", index);
				if(endOfCode >-1){
					code = url.substring(index+5,endOfCode);
				}else{
					code = url.substring(index+5); 
				}
				try {
					code = URLDecoder.decode(code,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return code;
	}
	
	final String extractErrorParam(String url){
		String error = null;
		if(url != null){
			// Same scan for #error=, which is seven characters long: ...#error=access_denied&x=1
			// gives access_denied.
			int index = url.indexOf("#error=");
			if(index>-1){
				int endOfCode = url.indexOf("&", index);
				if(endOfCode >-1){
					error = url.substring(index+7,endOfCode);
				}else{
					error = url.substring(index+7); 
				}
				try {
					error = URLDecoder.decode(error,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return error;
	}
	
	/**
	 * In authorizeMode only the presence of a token matters: a non-empty one saves the JSON field
	 * and reports 0, an empty one reports 1.
	 */
	private void sendShare(String accessToken){
		if(authorizeMode){
			if(accessToken != null && !accessToken.equals("")){
				saveToken(this.accessToken);
				RenrenShare.reportResult(0,ShareStrings.getStr(0));
			}else{
				RenrenShare.reportResult(1,ShareStrings.getStr(1));
			}
			ShareRRActivity.this.finish();
		}else{
			if(imagePath != null){
				// An http path is shared as a link with the text as its comment; a local path is
				// queued on DownloadManager as a file task, with a ShareRRListener for this
				// activity.
				if(imagePath.startsWith("http")){
					List<NameValuePair> postParameters=new ArrayList<NameValuePair>();
			    	postParameters.add(new BasicNameValuePair("access_token",accessToken));
			    	postParameters.add(new BasicNameValuePair("comment",shareText));
			    	postParameters.add(new BasicNameValuePair("url",imagePath));
			    	requestClient.postChecked("https://api.renren.com/v2/share/url/put", postParameters, 1);
				}else{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("access_token", accessToken);
					params.put("description", shareText);
					HashMap<String, String> files = new HashMap<String, String>();
					files.put("file", imagePath);
					DownloadManager.getInstance(ShareRRActivity.this)
					.addFileTask(14,files,"https://api.renren.com/v2/photo/upload", params, new ShareRRListener(ShareRRActivity.this));;
				}
			}else{
				// Without an image, the text is posted as a status update.
				List<NameValuePair> postParameters=new ArrayList<NameValuePair>();
		    	postParameters.add(new BasicNameValuePair("access_token",accessToken));
		    	postParameters.add(new BasicNameValuePair("content",shareText));
		    	requestClient.postChecked("https://api.renren.com/v2/status/put", postParameters, 1);
			}
		}
	}

	/**
	 * JavaScript is enabled for the login page, and ShareRRWebViewClient is attached before
	 * loadUrl so that it sees the first navigation; the scope requests status, photo read and
	 * photo upload rights.
	 */
	private void init() {
		setContentView(webView);
    	webView.getSettings().setJavaScriptEnabled(true);
    	StringBuilder urlBuilder = new StringBuilder();
    	urlBuilder.append("https://graph.renren.com/oauth/authorize?response_type=code&client_id=");
    	urlBuilder.append(appId);
    	urlBuilder.append("&redirect_uri=http://graph.renren.com/oauth/login_success.html&display=touch");
    	urlBuilder.append("&scope=status_update read_user_photo photo_upload");
    	String url = urlBuilder.toString();
    	webView.setWebViewClient(new ShareRRWebViewClient(ShareRRActivity.this));
    	webView.loadUrl(url);
	}
	
	/**
	 * Returns null when nothing has been saved yet, which sends onCreate to WebView authorization.
	 */
	private String loadToken()  
    {  
	    SharedPreferences pre = ShareRRActivity.this.getSharedPreferences("sharerr", Context.MODE_PRIVATE);  
	    String  token = pre.getString("token", null);
	    return token;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestClient = new HttpRequester(ShareRRActivity.this, handler);
		Intent	intent = getIntent();
		Bundle bundle = intent.getExtras();
		authorizeMode = bundle.getBoolean("authorize",false);
		appId = bundle.getString("id");
		appSecret = bundle.getString("secret");
		shareText = bundle.getString("context");
		imagePath = bundle.getString("image");
		webView = new WebView(ShareRRActivity.this);
  		accessToken = loadToken();
  		// A saved token is reused only outside authorizeMode, and refreshToken then tries to renew
  		// it without showing the WebView.
  		if(accessToken == null || authorizeMode){
  			init();
  		}else{
  			refreshToken(accessToken);
  		}
	}
}
