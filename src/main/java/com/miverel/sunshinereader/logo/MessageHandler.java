/*
 * Handles two message codes for the logo activity. One is a login reply that stores the user and
 * starts a background book sync; the other is a reply that sets the app's user state. The finally
 * block resets ServiceState.status and calls enterBookCity for every message, unmatched codes and
 * exceptions included.
 */
package com.miverel.sunshinereader.logo;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.LoginChecker;
import cn.velvinor.service.client.LoginResult;
import cn.velvinor.service.client.ServiceState;
import cn.velvinor.user.UserPrefs;

class MessageHandler extends Handler {
	final logo logoActivity;

	MessageHandler(final logo activity) {
		logoActivity = activity;
	}

	public void handleMessage(final Message msg) {
		try {
			switch (msg.what) {
			case 5432: {
				// Only arg1 == 1 with a non-null obj counts as a reply to parse; a null parse
				// result stores nothing.
				if ((msg.arg1 == 1) && (msg.obj != null)) {
					final LoginResult loginResult = BookApiUtils
							.parseLoginResult(msg.obj.toString());
					if (loginResult != null) {
						UserPrefs.setUser(loginResult.userId);
						BookApiUtils.defaultUserId = loginResult.userId;

						final UserSyncThread thread = new UserSyncThread(this);
						thread.start();
					}
				} else if (msg.arg2 == 757) {
					logoActivity.runAfterDelay(2000L);
				}
				// Skipped if an exception is thrown earlier in this case.
				LoginChecker.loginInProgress = 0;
				break;
			}
			case 5438: {
				if ((msg.arg1 == 1) && (msg.obj != null)) {
					if (BookApiUtils.parseMessage(msg.obj.toString()) != null) {
						// State 2 when the reply parses, 1 when it does not.
						logoActivity.readingApp.setUserState(2);
					} else {
						logoActivity.readingApp.setUserState(1);
					}
				}
				break;
			}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// always reset the service state and move on, even after a failure
			ServiceState.status = 0;
			logoActivity.enterBookCity();
		}
	}
}
