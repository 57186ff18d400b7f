package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Started once the current user has been switched: brings the main tabs back to the top so that
 * they show the new user's shelf, then closes.
 */
public class SwitchUser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainTab.class);
		// CLEAR_TOP finishes the activities above an existing MainTab instead of opening a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// This activity shows nothing of its own.
		finish();
	}
}
