package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.velvinor.bookcity.LoginFailPage;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.share.ShareFragment;

import java.util.HashMap;

/**
 * Base activity that registers app-wide broadcast receivers, tracks whether fragment commits are
 * allowed via resumed, and shows the shared progress dialog.
 */
public class IydBaseActivity extends FragmentActivity {

	public ReadingJoyApp readingApp;

	public HashMap fragmentCache = new HashMap();

	private final String failDialogTag = "FailDialog";

	// Receivers
	private final BroadcastReceiver exitReceiver = new FinishActivityReceiver(this);
	private final BroadcastReceiver userStateReceiver = new RefreshReceiver(this);
	private final BroadcastReceiver downloadReceiver = new BookDownloadReceiver(this);
	private final BroadcastReceiver themeReceiver = new ThemeReceiver(this);

	public String currentTag = null;

	boolean resumed;

	public int state = 0;

	private DownloadProgressDialog progressDialog;

	/**
	 * A new instance is always created, even when a fragment with this tag exists; exceptions from
	 * instantiation are swallowed, so a class without a public no-arg constructor adds nothing.
	 */
	private void attachFragment(Class targetFragmentClazz, String targetFragmentTag, Bundle arguments,
								FragmentTransaction trans, int container, Fragment targetFragment) {
		try {
			Fragment targetFragment2 = (Fragment) targetFragmentClazz.newInstance();
			if (arguments != null)
				targetFragment2.setArguments(arguments);
			if (targetFragment2 != null && !targetFragment2.isAdded()) {
				trans.add(container, targetFragment2, targetFragmentTag);
			}
			if (targetFragment != null) {
				targetFragment2.setTargetFragment(targetFragment, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*-------处理登录用户状态--------*/
	final void handleUserState() {
		final int userState = readingApp.getUserState();
		switch (userState) {
			case 1:
				refreshLoginFragment();
				break;
			case 2:
				showLoginFailDialog();
				break;
			case 3:
				refreshLoginFragment();
				break;
		}
	}

	private void showLoginFailDialog() {
		if (readingApp.getUserState() == 2) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://s.bookstore.example/mobile/reader/bs/account/login/fail");

			if (!isFinishing())
				replaceFragment(LoginFailPage.class, "simple_common_fragment", true, bundle);
		}
	}

	private void refreshLoginFragment() {
		LoginFailPage loginFailPage = (LoginFailPage) findFragmentByTag("simple_common_fragment");
		if (loginFailPage != null && loginFailPage.isVisible()) {
			loginFailPage.refresh();
		}
	}
	/*-------处理登录用户状态--------*/

	public Fragment findFragmentByTag(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}


	public boolean hasFragment(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag) != null;
	}

	/**
	 * 刷新fragment
	 *
	 * @param fragmentTag
	 */
	public void refreshFragment(String fragmentTag) {
		Fragment fagment = findFragmentByTag(fragmentTag);
		if (fagment != null) {
			((BaseFragment) fagment).refresh();
		}
	}

	/*-------显示失败弹窗--------*/
	public void showFailDialog(String bookId) {
		if (isFinishing())
			return;
		try {
			Fragment prev = getSupportFragmentManager().findFragmentByTag(failDialogTag);
			FragmentManager ft = getSupportFragmentManager();
			if (prev != null) {
				if (prev.isAdded()) {
					// Removing and recreating in one path would flash; here an added dialog is
					// just removed and not reshown.
					ft.beginTransaction().remove(prev).commit();
				} else {
					ft.beginTransaction().remove(prev).commit();
					BookDialogFragment bookDialogFragment = new BookDialogFragment();
					bookDialogFragment.setBookId(bookId);
					bookDialogFragment.show(ft, failDialogTag);
				}
			} else {
				BookDialogFragment bookDialogFragment = new BookDialogFragment();
				bookDialogFragment.setBookId(bookId);
				bookDialogFragment.show(ft, failDialogTag);
			}
		} catch (Exception e) {

		}
	}
	/*-------显示失败弹窗--------*/


	public void showProgressDialog(String message) {
		// Recreated only if null; onCreate always builds one, so the sender passed here is
		// normally not used.
		if (progressDialog == null)
			progressDialog = new DownloadProgressDialog(this, new DownloadStatusSenderB(this));
		progressDialog.show();
		progressDialog.setMessage(message);
		progressDialog.setProgressVisibility(View.GONE);
	}

	public void replaceFragment(Class targetFragmentClazz, String targetFragmentTag, boolean backStack,
								Bundle arguments) {
		replaceFragment(targetFragmentClazz, targetFragmentTag, backStack, arguments, android.R.id.content, null);
	}

	/**
	 * Does nothing unless resumed, because committing after state is saved throws; the second
	 * resumed check guards against a change between building and committing.
	 */
	public void replaceFragment(Class targetFragmentClazz, String targetFragmentTag, boolean backStack,
								Bundle arguments, int container, Fragment targetFragment) {
		if (resumed) {
			Fragment prev = getSupportFragmentManager().findFragmentByTag(targetFragmentTag);
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			if (prev != null) {
				// A detached fragment with this tag is reattached instead of a new one being
				// created.
				if (prev.isDetached()) {
					trans.attach(prev);
				} else {
					// Removes the live fragment first so the new instance can take its tag and
					// container.
					trans.remove(prev);
					attachFragment(targetFragmentClazz, targetFragmentTag, arguments, trans, container, targetFragment);
				}
			} else {
				attachFragment(targetFragmentClazz, targetFragmentTag, arguments, trans, container, targetFragment);
			}
			// Added to the back stack without a name, so back pops this transaction.
			if (backStack)
				trans.addToBackStack(null);
			if (resumed) {
				try {
					trans.commit();
				} catch (Exception e) {
					Log.d("bookreader", "removeAndAdd__Exception");
				}
			}
		}
	}



	public void showDownloadProgress(String title, int progress, String detailMsg, String statusMsg, String message) {
		if (progressDialog == null)
			progressDialog = new DownloadProgressDialog(this, new DownloadStatusSenderC(this));
		progressDialog.show();
		progressDialog.setMessage(message);
		progressDialog.setProgressVisibility(View.VISIBLE);
		progressDialog.updateProgress(title, progress, detailMsg, statusMsg);
	}

	public void showProgressWithTitle(String title, String message) {
		if (progressDialog == null)
			progressDialog = new DownloadProgressDialog(this, new DownloadStatusSenderD(this));
		progressDialog.show();
		progressDialog.setMessage(message);
		progressDialog.setProgressVisibility(View.GONE);
		progressDialog.showMessage(title);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void popBackStack2() {
		try {
			getSupportFragmentManager().popBackStackImmediate();
		} catch (Throwable e) {
		}
	}

	/* 退出程序 */
	public void exitApp() {
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("com.readingjoy.read.exitapp");
		sendBroadcast(intent);
		finish();
		new Handler(getMainLooper()).postDelayed(new ProcessKiller(this),
				500);
	}



	/**
	 * Every receiver registered here must be unregistered in onDestroy, or the activity leaks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readingApp = (ReadingJoyApp) getApplication();

		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction("com.readingjoy.read.exitapp");

		IntentFilter userFilter = new IntentFilter();
		userFilter.addAction("com.readingjoy.read.user_state_change");

		IntentFilter themeFilter = new IntentFilter();
		themeFilter.addAction("android.intent.action.RELOAD_THEME");

		IntentFilter downloadFileter = new IntentFilter();
		downloadFileter.addAction("action.cn.iyd.book.download");

		registerReceiver(exitReceiver, exitFilter);
		registerReceiver(userStateReceiver, userFilter);
		registerReceiver(themeReceiver, themeFilter);
		registerReceiver(downloadReceiver, downloadFileter);

		progressDialog = new DownloadProgressDialog(this, new DownloadStatusSenderA(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(exitReceiver);
		unregisterReceiver(userStateReceiver);
		unregisterReceiver(themeReceiver);
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * Back is consumed while a share or comment fragment is present; on a visible login-fail page
	 * it exits the whole app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (hasFragment(ShareFragment.class.getName())) {
				ShareFragment shareFragment = (ShareFragment) findFragmentByTag(ShareFragment.class.getName());
				shareFragment.showShareMenu();
				return true;
			} else if (hasFragment(CommentWriteFragment.class.getName())) {
				final CommentWriteFragment commentWriteFragment = (CommentWriteFragment) findFragmentByTag(CommentWriteFragment.class.getName());
				commentWriteFragment.showShareDialog();
				return true;
			} else {
				LoginFailPage loginFailPage = (LoginFailPage) findFragmentByTag("simple_common_fragment");
				if (loginFailPage != null && loginFailPage.isVisible()) {
					exitApp();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	/**
	 * On API above 10 resumed is set only after onPostResume, when fragment state is restored and
	 * commits are allowed.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			resumed = true;
			handleUserState();
		}
	}

	/**
	 * On API 10 and below onResume sets the flag instead, so exactly one of the two paths runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ReadingJoyApp.currentContext = this;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			resumed = true;
			handleUserState();
		}
	}
}
