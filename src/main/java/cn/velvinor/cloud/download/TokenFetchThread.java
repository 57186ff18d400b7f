/*
 * Makes the token call on a background thread and reports back through the manager's handler. On
 * success it sends what 0 with the token under "oauth2_token"; on the caught exception it sends
 * what -1 with the exception under "error". manager.token is replaced only when the call returns,
 * and the manager must already hold token and oauthClient before starting this thread.
 */
package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

class TokenFetchThread extends Thread {
	
	final WeiboAuthManager manager;
	
	TokenFetchThread(WeiboAuthManager manager) {
		this.manager=manager;
	}

	@Override
	public void run() {
		Message message=new Message();
		
		try {
			manager.token=manager.oauthClient.i(manager.token.bpv, ReadingJoyApp.app);
			Bundle data=new Bundle();
			data.putSerializable("oauth2_token", manager.token);
			message.setData(data);
			message.what=0;
			manager.handler.sendMessage(message);
		}
		catch (com.c.b.a.c exception) {
			message.what=-1;
			Bundle data=new Bundle();
			data.putSerializable("error", exception);
			message.setData(data);
			manager.handler.sendMessage(message);
		}
	}
}
