/*
 * Delivers the response requested by SinaWeiboShare.fetchUserInfo to the static listener. The raw
 * response string is passed unchanged with code 0, and either error callback reports code 1 with
 * string 1.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SinaUserCallback implements com.sina.weibo.sdk.net.g {
	final SinaWeiboShare owner;
	
	SinaUserCallback(SinaWeiboShare owner){
		this.owner = owner;
	}
	
	@Override
	public void gz(String response) {
		if(SinaWeiboShare.listener != null) {
			SinaWeiboShare.listener.onResult(0, response);
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c e) {
		e.printStackTrace();
		if(SinaWeiboShare.listener != null) {
			SinaWeiboShare.listener.onResult(1, ShareStrings.getStr(1));
		}
	}

	@Override
	public void a(IOException e) {
		e.printStackTrace();
		if(SinaWeiboShare.listener != null) {
			SinaWeiboShare.listener.onResult(1, ShareStrings.getStr(1));
		}
	}

	/**
	 * This callback is empty, so a reply delivered as a byte stream reaches no listener.
	 */
	@Override
	public void a(ByteArrayOutputStream stream) {
	}
}
