/*
 * Tencent Weibo implementation of ShareProvider. The constructor reads a token serialized in the
 * private file "txwb_oauth", and isAuthorized() only checks that one was loaded. With a token,
 * shares and user-info requests run on new threads that report through reportResult. Without one,
 * shares and authorize open ShareTXWBActivity with the app id, secret and redirect URI as extras.
 */
package cn.velvinor.service.sharemgr;

import android.content.Intent;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 腾讯微博分享
 */
public class TencentWeiboShare extends ShareProvider {
	private String appId;
	private String appSecret;
	private String redirectUri;
	com.tencent.weibo.f.a_2 oauthToken;
	
	public TencentWeiboShare(String id, String secret, String redirectUri){
		appId = id;
		appSecret = secret;
		this.redirectUri = redirectUri;
		oauthToken = loadStoredToken();
	}

	private void sendTextAsync(com.tencent.weibo.a.c request, String text){
		new TencentTextTask(this, request, text).start();
	}

	private void sendImageAsync(com.tencent.weibo.a.c request, String text, String image){
		new TencentImageTask(this, request, text, image).start();
	}

	private com.tencent.weibo.f.a_2 loadStoredToken(){
		com.tencent.weibo.f.a_2 token = null;
		FileInputStream inputStream;
		try {
			// A missing file, a failed read or a failed cast all land in the catch and leave the
			// token null, which isAuthorized() treats as not authorized.
			inputStream = ShareManager.mContext.openFileInput("txwb_oauth");
			ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
			token = (com.tencent.weibo.f.a_2) objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return token;
	}

	final String getLocalIp(){
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				Enumeration<InetAddress> enumIpAddr = en.nextElement()
						.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress ip = enumIpAddr.nextElement();
					if (!ip.isLoopbackAddress()) {
						return ip.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 分享图片和文字
	 * @param text 分享的文字内容
	 * @param path 文件路径
	 */
	@Override
	public void shareImageAndText(String path, String text){
		if(isAuthorized()){
			// Each share builds a new request object and hands it to a fresh thread, so the
			// network call never runs on the caller's thread.
			com.tencent.weibo.a.c request = new com.tencent.weibo.a.c("2.a");
			sendImageAsync(request, text, path);
		} else {
			// Without a token, the text and image are passed to the activity as the extras
			// "context" and "image".
			Intent intent = new Intent();
			intent.setClass(ShareManager.mContext, ShareTXWBActivity.class);
			intent.putExtra("context", text);
			intent.putExtra("image", path);
			intent.putExtra("id", appId);
			intent.putExtra("secret", appSecret);
			intent.putExtra("redirectUri", redirectUri);
			ShareManager.mContext.startActivity(intent);
		}
	}

	@Override
	public void shareText(String text) {
		if(isAuthorized()){
			com.tencent.weibo.a.c request = new com.tencent.weibo.a.c("2.a");
			sendTextAsync(request, text);
		} else {
			Intent intent = new Intent();
			intent.setClass(ShareManager.mContext, ShareTXWBActivity.class);
			intent.putExtra("context", text);
			intent.putExtra("id", appId);
			intent.putExtra("secret", appSecret);
			intent.putExtra("redirectUri", redirectUri);
			ShareManager.mContext.startActivity(intent);
		}
	}

	@Override
	public boolean isAuthorized() {
		return oauthToken != null;
	}

	@Override
	public void fetchUserInfo() {
		if(!isAuthorized()){
			// With no token, code 1 is reported at once and no thread starts.
			reportResult(1, ShareStrings.getStr(1));
		} else {
			com.tencent.weibo.a.d request = new com.tencent.weibo.a.d("2.a");
			new TencentUserInfoTask(this, request).start();
		}
	}
	
	@Override
	public void authorize(){
		Intent intent = new Intent();
		intent.setClass(ShareManager.mContext, ShareTXWBActivity.class);
		// This launch differs from the share launches in carrying "authorize" set to true and no
		// "context" extra.
		intent.putExtra("authorize", true);
		intent.putExtra("id", appId);
		intent.putExtra("secret", appSecret);
		intent.putExtra("redirectUri", redirectUri);
		ShareManager.mContext.startActivity(intent);
	}
	
	@Override
	public void revokeToken(){
		// Deletes the file and clears the in-memory oauthToken, so isAuthorized() returns false.
		ShareManager.mContext.deleteFile("txwb_oauth");
		oauthToken = null;
	}
	
}
