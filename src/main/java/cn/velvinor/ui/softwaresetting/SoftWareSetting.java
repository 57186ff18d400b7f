/*
 * Runs a settings screen. onCreate builds three tab entries, assigns the ViewPager, then creates a
 * SettingPagerController and a fragment that observes it, and registers a broadcast receiver.
 * onActivityResult delivers file-chooser results to a pending ValueCallback and passes crop
 * results to an image upload through DownloadManager, with a loading dialog shown first. onDestroy
 * schedules a cloud sync if any settings changed, then unregisters the receiver. tabs and
 * viewPager are set before the controller is built, so getTabs and getViewPager are non-null from
 * then on.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.service.cache.DrawableCache;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.codec.Base64Coder;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.ui.CustomToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SoftWareSetting extends IydBaseActivity implements SettingHost, PageStateListener {

	/**
	 * Null until onCreate builds it, which is why onResume checks it.
	 */
	private SettingPagerController tabController;
	private ArrayList tabs;
	private ViewPager viewPager;

	final int REQUEST_TAKE_PHOTO = 100;

	final int MSG_TYPE = 1;
	/**
	 * Same value as Activity.RESULT_OK, so onActivityResult compares against -1.
	 */
	final int RESULT_OK = -1;
	final int REQUEST_GALLERY = 2;

	final int REQUEST_CROP = 1021;

	private ValueCallback mUploadMessage;

	/**
	 * Crop output path given to MgrCrop, and the file path the upload task sends.
	 */
	static String users_bg_cache = BookManager.userCoverDir + "custom_user_bg.jpg";
	Handler handler = new SettingHandler(this);

	
	/**
	 * Drops the runnable if there is no handler.
	 */
	void postRunnable(Runnable runnable) {
		if (handler != null)
			handler.post(runnable);
	}

	ActionDialog loadingDialog = null;
	private TextView loadingText;

	/**
	 * Null text dismisses the dialog. Any other text builds the dialog once and reuses it, updates
	 * the label, and calls show only when it is not already showing.
	 */
	void showLoading(String text) {
		if (text == null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {
			if (loadingDialog == null) {
				loadingDialog = new ActionDialog(this,
						R.layout.ui_common_loading_layout,
						R.style.Theme_iyd_DialogActivity_CenterPopup,
						Gravity.BOTTOM);
				loadingText = (TextView) loadingDialog
						.findViewById(R.id.account_loading_text);
			}
			loadingText.setText(text);
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}
	
	/**
	 * The buffer is sized by available() and filled with a single read, then Base64-encoded.
	 * Returns null on IOException.
	 */
	public static String readFileEncoded(String fname) {
		 
		try {
			InputStream in = new FileInputStream(fname);
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			 
			String result = Base64Coder.encode(buffer, 2);
			return result;
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Null or empty paths are ignored.
	 */
	void setBackground(String dir) {
		if (dir != null && !dir.equals("")) {
			copyBackground(dir);
		}
	}

	/**
	 * Source and target use the same DrawableCache file name, moved from the user cover directory
	 * to the rss cache directory.
	 */
	private void copyBackground(String dir) {
		BookManager.copyFile(BookManager.userCoverDir + DrawableCache.getFileName(dir),
				BookManager.rssCacheDir + DrawableCache.getFileName(dir));
	}
	
	private void uploadAvatar(File fpic) {
		if (fpic != null) {
			// Whether the file exists only decides the debug log. The upload is still queued for
			// any non-null fpic.
			if (fpic.exists()) {
				boolean isDebug = ReadingJoyApp.sysInfo.getBoolean("showInfo",
						false);
				if (isDebug) {
					// Integer division in kilobytes, so 2560 bytes logs as 2kb.
					Log.i("ReadingJoy", "fpic size = " + fpic.length() / 1024
							+ "kb" + " userPath=" + users_bg_cache);
				}
			}
			showLoading(getResources().getString(R.string.upload_avatar));

			final int DOWNLOAD_ACTION = 12;
			Map args = new HashMap();
			// The task uploads users_bg_cache. fpic is used only for the null check and the size
			// log.
			args.put("upload", users_bg_cache);
			DownloadManager
					.getInstance(this)
					.addBackgroundFileTask(
							DOWNLOAD_ACTION,
							args,
							"http://z.bookapp.example/mobile/serverx/android/5.8",
							BookApiUtils.buildCommonMap("170", ""),
							new DownloadCallback(this));


		}
	}

	/**
	 * Tabs are added in a fixed order, and the third has an empty title and a drawable icon.
	 * Always returns true, so onCreate always runs its setup.
	 */
	private boolean initTabs() {
		tabs = new ArrayList();

		SoftwareSettingTab softwareSettingTab = new SoftwareSettingTab();
		softwareSettingTab.setTitle(getResources().getString(
				R.string.software_child_title));
		softwareSettingTab.setIcon(-1);

		SoftwareSettingTab accountSettingTab = new SoftwareSettingTab();
		accountSettingTab.setTitle(getResources().getString(
				R.string.accunt_setting_title));
		accountSettingTab.setIcon(-1);

		SoftwareSettingTab emptyTab = new SoftwareSettingTab();
		emptyTab.setTitle("");
		emptyTab.setIcon(R.drawable.bg_menu_topbar01);

		tabs.add(softwareSettingTab);
		tabs.add(accountSettingTab);
		tabs.add(emptyTab);

		return true;
	}

	private void initFragment() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// tabController must already exist here, so this runs after onCreate creates it.
		SoftwareSettingFragment listfragment = new SoftwareSettingFragment(this, tabController);

		ft.replace(android.R.id.content, listfragment, "WebSoftWareMenu");

		ft.commitAllowingStateLoss();

		// Registered after the transaction is queued. commitAllowingStateLoss avoids an exception
		// if state was already saved.
		tabController.addObserver(listfragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (initTabs()) {
			// The keyboard starts hidden, and the window pans instead of resizing when the
			// keyboard opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			setContentView(R.layout.software_setting_activity);
			viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setOnTouchListener(new SettingTouchListener(this));
			tabController = new SettingPagerController(this, this);
			// Missing extra means tab 0. getCurrentTabIndex reads the same extra.
			int currentItem = getIntent().getIntExtra("default_tab", 0);

			tabController.selectTab(currentItem);
			initFragment();
			IntentFilter intenFilter = new IntentFilter();
			intenFilter.addAction("android.intent.action.news_action");
			// Paired with the unconditional unregisterReceiver in onDestroy.
			registerReceiver(logReceiver, intenFilter);

		}
	}

	/**
	 * The field initializer runs before onCreate, so the receiver exists when it is registered.
	 */
	private BroadcastReceiver logReceiver = new LogoReceiver(this);

    private TimerTask dismissTask = null;
	private Timer timer = null;
	/**
	 * The daemon timer is created once. Each call cancels the pending task and schedules a new
	 * one, so calls at 0ms and 600ms make the task run at about 1600ms.
	 */
	void scheduleDismiss() {
	    if(timer == null) {
	        timer = new Timer(true);
	    }
	    if(dismissTask != null) {
	        dismissTask.cancel();
	    }
	    dismissTask = new SettingTimerTask(this);
	    timer.schedule(dismissTask, 1000);
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so the exit uses these animations.
		overridePendingTransition(R.anim.slide_out_left,
				R.anim.slide_in_right);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Bundle getBundle() {
		return getIntent().getExtras();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "" + null yields "null", so a result without a msg extra shows the text "null".
		if (resultCode == RESULT_OK && requestCode == MSG_TYPE) {
			if (data != null) {
				CustomToast
						.makeText("" + data.getExtras().getString("msg"),
								Toast.LENGTH_SHORT).show();
			}
		}
		switch (requestCode) {
		// file chooser result
		case 91: {
			if (null == mUploadMessage)
				return;
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			break;
		}
		case REQUEST_CROP: {
			// Only a successful crop reads "outPath" and starts the upload.
			if (-1 == resultCode) {
				String outpath = data.getExtras().getString("outPath");
				File fpic = new File(outpath);
				uploadAvatar(fpic);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The UI handler is detached before the change check. A sync is scheduled only when the
		// changed-settings map is non-empty.
		CloudSyncManager.getInstanceFromApp().setUiHandler(null);
		Map user_local_action_map = CloudSyncManager.getInstanceFromApp()
				.getSettingsSync().getChangedSettings();

		if (user_local_action_map != null && user_local_action_map.size() != 0) {
			CloudSyncManager.getInstanceFromApp().scheduleSyncTimeout();
		}
		unregisterReceiver(logReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tabController != null) {
			// Lets the visible page refresh each time the activity resumes.
			tabController.getCurrentPage().onResume();
		}
	}

	@Override
	public int getCurrentTabIndex() {
		// Reads the launch extra, not the controller's current selection.
		return getIntent().getIntExtra("default_tab", 0);
	}

	@Override
	public ArrayList getTabs() {
		return tabs;
	}

	@Override
	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onLastTabSelected() {
		// Hides the keyboard for the focused view before closing, and only when a view has focus.
		if (null != getCurrentFocus()) {
			// 隐藏软键盘
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		finish();

	}

	@Override
	public void onPageShown() {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the resource's dimensions are decoded into options, with no bitmap. These bounds
		// are handed to the crop screen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.common_title_bar_bg, options);

		MgrCrop.startCropDefault(this, REQUEST_CROP, users_bg_cache, options);

	}

	@Override
	public void onPageHidden() {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.common_title_bar_bg, options);

		// Same as onPageShown, except it calls startCrop instead of startCropDefault.
		MgrCrop.startCrop(this, REQUEST_CROP, users_bg_cache, options);
	}

}
