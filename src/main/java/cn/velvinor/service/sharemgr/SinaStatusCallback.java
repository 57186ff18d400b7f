/*
 * Reports the result of the image post made by SinaWeiboShare.uploadStatus to the static
 * SinaWeiboShare.listener. Either success callback sends code 0 with string 0. Either error
 * callback prints the trace and sends code 1 with string 1. Nothing is reported when the listener
 * is null.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SinaStatusCallback implements com.sina.weibo.sdk.net.g {
	final SinaWeiboShare owner;
	
	SinaStatusCallback(SinaWeiboShare owner){
		this.owner = owner;
	}
	
	@Override
	public void gz(String response) {
		if(SinaWeiboShare.listener != null) {
			SinaWeiboShare.listener.onResult(0, ShareStrings.getStr(0));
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

	@Override
	public void a(ByteArrayOutputStream stream) {
		if(SinaWeiboShare.listener != null) {
			SinaWeiboShare.listener.onResult(0, ShareStrings.getStr(0));
		}
	}

}
