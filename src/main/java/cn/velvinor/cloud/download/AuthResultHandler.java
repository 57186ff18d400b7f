/*
 * Turns messages from an authorization step into calls on the shared manager: a what of -1 hands a
 * serialized error object to it, and a what of 0 is either success, which stores the bundle and
 * passes the token on with the app context, a cancel, or a wrapped error.
 */
package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

class AuthResultHandler extends Handler {
	
	final WeiboAuthManager manager;
	
	AuthResultHandler(WeiboAuthManager manager) {
		this.manager=manager;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data=msg.getData();
		
		switch (msg.what) {
		case -1:
			com.c.b.a.c authError=(com.c.b.a.c)data.getSerializable("error");
			manager.a(authError);
			break;
		case 0:
			String errorMessage=data.getString("error");
			String errorCode=data.getString("error_code");
			// Success needs both keys absent; a bundle holding only error_code still takes the
			// error path.
			if (errorMessage==null&&errorCode==null) {
				manager.l(data);
				manager.oauthClient.a(ReadingJoyApp.app, manager.token);
			}
			else {
				if ("access_denied".equals(errorMessage)) {
					manager.onCancel();
				}
				else {
					com.c.b.a.i customError=new com.c.b.a.i(errorMessage, parseCode(errorCode));
					manager.a(customError);
				}
			}
			break;
		}
	}

	/**
	 * Returns -1 when the code is null or not numeric, so "abc" gives -1 while "21327" gives
	 * 21327.
	 */
	private static int parseCode(String code) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
