/*
 * An activity shown as a dialog that displays the conflict text from the "msg" extra and offers
 * three buttons, each wired to a listener given this activity. onCreate sets the window to 90% of
 * the display width and centres it, and onConfigurationChanged repeats that sizing. Any key press
 * asks the CloudSyncManager to continue the conflicted sync before default key handling runs.
 */
package cn.velvinor.cloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;

public class CloudConflictDialog extends IydBaseActivity {
	CloudSyncManager syncManager;
	private String msg = null;
	private TextView msgText;
	private Button okButton;
	private Button cancelButton;
	private Button continueButton;

	private void init() {
		msgText = (TextView) findViewById(R.id.tv_msg);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		continueButton = (Button) findViewById(R.id.btn_continue_sync);
		// Concatenation shows the text "null" when the extra is absent.
		msgText.setText("" + msg);
		syncManager = CloudSyncManager.getInstance(this);

		okButton.setOnClickListener(new ConflictUploadListener(this));
		cancelButton.setOnClickListener(new ConflictDownloadListener(this));
		continueButton.setOnClickListener(new ConflictContinueListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a display 1080 px wide gives a window width of 972.
		params.width = (int) (display.getWidth() * 0.9);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cloud_conflict_dialog);
		Intent intent = getIntent();
		msg = intent.getStringExtra("msg");
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.9);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		// Must follow setContentView and the msg read, since init looks up the views and displays
		// msg.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs on every key-down, including back, before the default handling.
		syncManager.continueConflictSync();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
