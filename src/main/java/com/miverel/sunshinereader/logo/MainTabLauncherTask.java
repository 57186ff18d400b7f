/*
 * Builds extras for the MainTab screen from the logo activity's bookId and openType, starts that
 * screen, then finishes the logo activity with no transition animation.
 */
package com.miverel.sunshinereader.logo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.maintab.activity.MainTab;

class MainTabLauncherTask implements Runnable {

	final logo logoActivity;

	MainTabLauncherTask(final logo activity) {
		logoActivity = activity;
	}

	public void run() {
		Bundle bundle = null;
		final Intent intent = new Intent();

		// With a non-empty bookId the bundle also carries tab index 0, the book id and the open
		// type; otherwise only putShelfTab fills it.
		if (!TextUtils.isEmpty(logoActivity.bookId)) {
			bundle = new Bundle();
			bundle.putInt("TAG_TAB", 0);
			bundle.putString("bookid", logoActivity.bookId);
			bundle.putInt(logo.outBookFromKey, logoActivity.openType);
			logoActivity.putShelfTab(bundle);
		} else {
			bundle = new Bundle();
			logoActivity.putShelfTab(bundle);
		}

		intent.putExtras(bundle);
		intent.setClass(logoActivity, MainTab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		logoActivity.startActivity(intent);
		logoActivity.finish();
		// Passing 0 and 0 right after finish switches off the enter and exit animations for this
		// change of screen.
		logoActivity.overridePendingTransition(0, 0);
	}

}
