/*
 * Sina Weibo implementation of ShareProvider. The constructor loads any saved token and builds the
 * SDK objects from ShareManager.mContext. Shares and user-info requests run only when a token is
 * held, and their results reach the static listener through the callback classes. The accessToken
 * field is shared with SinaSsoAuthListener, which replaces it after authorization. Persistence
 * goes through WeiboTokenStore.
 */
package cn.velvinor.service.sharemgr;

import android.content.Intent;

/**
 * 新浪微博分享
 */
public class SinaWeiboShare extends ShareProvider {
	private String appKey;
	private String redirectUrl;
	private String scope = "";
	com.sina.weibo.sdk.a.b ssoHandler;
	com.sina.weibo.sdk.api.a.i weiboApi;
	com.sina.weibo.sdk.a.a_2 accessToken;
	
	public SinaWeiboShare(String key, String url){
		appKey = key;
		redirectUrl = url;
		accessToken = readStoredToken();
		weiboApi = com.sina.weibo.sdk.api.a.r.ap(ShareManager.mContext, appKey);
		ssoHandler = new com.sina.weibo.sdk.a.b(ShareManager.mContext, appKey, redirectUrl, scope);
	}

	/**
	 * A null token, or one that fails FA(), is ignored, so whatever token is already stored stays
	 * as it was.
	 */
	void saveToken(com.sina.weibo.sdk.a.a_2 token){
		if(token != null && token.FA()){
			WeiboTokenStore.saveToken(ShareManager.mContext, token);
		}
	}

	/**
	 * Only the stored copy is removed; the accessToken field keeps its value, so isAuthorized()
	 * can still return true afterwards.
	 */
	final void clear(){
		WeiboTokenStore.clearToken(ShareManager.mContext);
	}

	private com.sina.weibo.sdk.a.a_2 readStoredToken(){
		com.sina.weibo.sdk.a.a_2 token = WeiboTokenStore.loadToken(ShareManager.mContext);
		// A token whose FB() or getToken() is an empty string counts as absent, so isAuthorized()
		// starts out false.
		if(token == null || token.FB().equals("") || token.getToken().equals("")){
			return null;
		}
		return token;
	}

	private boolean isSsoAvailable(){
		return weiboApi.Fx() && weiboApi.Fy();
	}

	private void openShareActivity(){
		Intent intent = new Intent();
		intent.setClass(ShareManager.mContext, ShareSinaWBActivity.class);
		intent.putExtra("appkey", appKey);
		intent.putExtra("redirectUrl", redirectUrl);
		intent.putExtra("scope", scope);
		ShareManager.mContext.startActivity(intent);
	}

	private void startSsoAuth(){
		ssoHandler.a(new SinaSsoAuthListener(this));
	}

	/**
	 * 发布一条带图片的新浪微博
	 * @param path 图片路径
	 */
	private void uploadStatus(com.sina.weibo.sdk.a.a_2 token, String text, String path){
		// A null path reports failure with code 1 and sends no request.
		if(path == null){
			if(listener != null){
				listener.onResult(1, ShareStrings.getStr(1));
			}
		} else {
			SinaStatusCallback callback = new SinaStatusCallback(this);
			com.sina.weibo.sdk.c.f statusAPI = new com.sina.weibo.sdk.c.f(token);
			statusAPI.a(text, path, callback);
		}
	}

	private void requestUserInfo(com.sina.weibo.sdk.a.a_2 token, String text) {
		SinaShareCallback callback = new SinaShareCallback(this);
		com.sina.weibo.sdk.c.g statusAPI = new com.sina.weibo.sdk.c.g(token);
		statusAPI.a(text, callback);
	}

	/**
	 * 分享图片和文字到新浪微博
	 * @param text 分享的文字内容
	 * @param path 分享的图片路径
	 */
	@Override
	public void shareImageAndText(String path, String text) {
		// Without a token that passes FA(), the stored token is cleared and failure is reported;
		// no authorization flow is started.
		if(accessToken != null && accessToken.FA()){
			uploadStatus(accessToken, text, path);
		} else {
			clear();
			if(listener != null){
				listener.onResult(1, ShareStrings.getStr(1));
			}
		}
	}

	/**
	 * 分享文字到新浪微博
	 * @param text 分享的文字内容
	 */
	@Override
	public void shareText(String text) {
		if(accessToken != null && accessToken.FA()){
			requestUserInfo(accessToken, text);
		} else {
			clear();
			if(listener != null){
				listener.onResult(1, ShareStrings.getStr(1));
			}
		}
	}

	@Override
	public boolean isAuthorized() {
		// Checks only that a token is present, not FA(), so a token that fails FA() counts as
		// authorized here even though both share methods refuse it.
		return accessToken != null;
	}

	@Override
	public void fetchUserInfo() {
		if(!isAuthorized()){
			if(listener != null){
				listener.onResult(1, ShareStrings.getStr(1));
			}
		} else {
			SinaUserCallback callback = new SinaUserCallback(this);
			com.sina.weibo.sdk.c.d userInfoAPI = new com.sina.weibo.sdk.c.d(accessToken);
			// FB() is parsed with Long.valueOf, so a non-numeric value throws
			// NumberFormatException at this point.
			userInfoAPI.a(Long.valueOf(accessToken.FB()), callback);
		}
	}

	@Override
	public void authorize() {
		if(isSsoAvailable()){
			openShareActivity();
		} else {
			startSsoAuth();
		}
	}

	@Override
	public void revokeToken(){
		// Without a token nothing is sent. The stored token is cleared only when
		// SinaLogoutCallback receives a success callback.
		if(isAuthorized()){
			SinaLogoutCallback callback = new SinaLogoutCallback(this);
			com.sina.weibo.sdk.c.e logoutAPI = new com.sina.weibo.sdk.c.e(accessToken);
			logoutAPI.a(callback);
		}
	}

}
