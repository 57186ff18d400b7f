/*
 * Receives the result of the logout request sent by SinaWeiboShare.revokeToken. Both success
 * callbacks clear the stored token through owner.clear(). Both error callbacks only print the
 * stack trace, so the stored token stays.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SinaLogoutCallback implements com.sina.weibo.sdk.net.g {
	final SinaWeiboShare owner;
	
	SinaLogoutCallback(SinaWeiboShare owner){
		this.owner = owner;
	}
	
	@Override
	public void gz(String response) {
		owner.clear();
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c e) {
		e.printStackTrace();
	}

	@Override
	public void a(IOException e) {
		e.printStackTrace();
	}

	@Override
	public void a(ByteArrayOutputStream stream) {
		owner.clear();
	}
}
