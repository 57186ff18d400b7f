/*
 * Runs one sign-in check at a time across all instances and reports 1 or -1 to a Callback.
 * checkLogin posts the device parameters as request 5432, passing a LoginHandler on the app's main
 * looper. That handler later handles the reply, calls the callback and clears the shared
 * loginInProgress flag. A caller arriving while a check is running starts a PollThread instead.
 */
package cn.velvinor.service.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;

public class LoginChecker {

	Context mContext;
	Callback callback;

	private final int msgSuccess = 2;
	private final int msgFailure = 3;
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so every LoginChecker shares it: 0 means idle and 1 means a sign-in request is
	 * outstanding.
	 */
	public static int loginInProgress = 0;

	public LoginChecker(Context context, Callback callback) {
		handler = new LoginHandler( this, ReadingJoyApp.app.getMainLooper());
		mContext = context;
		this.callback = callback;
	}

	Handler handler;

	
	private void showProgress(String s1) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(s1);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
	
	final void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        } 
    }
	
	public boolean checkLogin(boolean checkLogin) {

		boolean flag;
		try {
			if (mContext != null && callback != null) {

				if (!BookManager.isAvailable()) {
					// The callback gets -1 at once, and the method still returns true.
					callback.onResult(-1);
				} else if (loginInProgress == 0) {
					loginInProgress = 1;
					try {
						if (checkLogin) {
							showProgress("校验用户中...");
						}
						HttpRequester httpClient = new HttpRequester(mContext, handler);
						httpClient.postChecked("http://service.example/mobile/serverx/android/5.8", BookApiUtils.buildDeviceParams(), 5432);
					} catch (Exception e) {
						// Clears the flag and the dialog so a later check can start. The outer
						// catch then returns false without calling the callback.
						loginInProgress = 0;
						dismissProgress();
						throw e;
					}
				} else {
					// another check is running; wait for its result
					new PollThread(this).start();
					flag = true;
					return flag;
				}
			} else {
				return false;
			}
		} catch (Exception exception) {
			flag = false;
			return flag;
		}
		flag = true;
		return flag;
	}

	public boolean startCheck() {
		return checkLogin( false);
	}

}
