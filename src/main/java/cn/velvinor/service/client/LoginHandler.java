/*
 * Turns messages delivered on the main looper into results for the owning LoginChecker's callback.
 */
package cn.velvinor.service.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.user.UserPrefs;

class LoginHandler extends Handler {

	final LoginChecker owner;

	LoginHandler(LoginChecker checker, Looper looper) {
		super(looper);
		owner = checker;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		if (msg != null) {

			switch (msg.what) {
			case 2: // msgSuccess
				// Even a success message yields -1 when no user id is stored.
				if ("".equals(UserPrefs.getUSER())) {
					owner.callback.onResult(-1);
				} else {
					owner.callback.onResult(1);
				}
				break;
			case 3: // msgFailure
				owner.callback.onResult(-1);
				break;
			default:
				switch (msg.what) {
				case 5432: // login
					boolean delivered = false;
					try {
						// Only arg1 == 1 with a body counts as a reply. notifyFailure sends arg1
						// -1, which ends up as -1 below.
						if (msg.arg1 == 1 && msg.obj != null) {
							LoginResult loginr = BookApiUtils.parseLoginResult( msg.obj.toString());
							if (loginr != null) {
								// Stores the parsed id both in UserPrefs and as
								// BookApiUtils.defaultUserId before the callback runs.
								UserPrefs.setUser(loginr.userId);
								BookApiUtils.defaultUserId = loginr.userId;;
								new SyncThread(this).start();
								delivered = true;
								owner.callback.onResult(1);
							}
						} else if (msg.arg2 == 757) {
						}
						
						owner.dismissProgress();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A sign-in that delivered no success fails the waiting request.
					if (!delivered) {
						owner.callback.onResult(-1);
					}
					// Cleared on every 5432 reply, success or failure, so the next LoginChecker
					// can send its own request.
					LoginChecker.loginInProgress = 0;
					break;

				default:
					break;
				}
			}

		}

	}
}
