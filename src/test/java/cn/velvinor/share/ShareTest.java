package cn.velvinor.share;

import android.content.Intent;
import android.os.Environment;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.tabs.MainTabHost;
import cn.velvinor.maintab.tabs.TabBar;

import com.velvinor.reader.book706741.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the whole main tab and opens the share screen the way a store page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private MainTab tab;
	private ShareFragment share;
	private WebView web;

	/** A store page asks for the share screen through the app's script bridge. */
	@Before
	public void openTheShareScreen() {
		// The main tab needs mounted external storage with space registered for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tab = Robolectric.buildActivity(MainTab.class).setup().get();
		// Lets tasks the tab posted during setup run, up to a second of looper time.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Tab 1 holds the page whose WebView carries the script bridge.
		TabBar.getInstance().selectTab(1);
		web = findWeb(MainTabHost.getInstance().getCurrentTabView().getView());
		String json = "{\"apiName\":\"view_to\",\"params\":{\"screen\":\"share_screen\",\"msg\":\"好书\",\"subject\":\"book\",\"id\":\"7\",\"spread_url\":\"http://127.0.0.1/s\"}}";
		// Bridge requests arrive as a JS prompt whose message is the JSON request. The prompt
		// result is ignored.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://127.0.0.1/", json, "", new JsPromptResult(r -> { }));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The share fragment is registered under its class name as tag.
		share = (ShareFragment) tab.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
	}

	/**
	 * Depth-first search. Returns the first WebView found, or null if there is none.
	 */
	private static WebView findWeb(android.view.View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		return null;
	}

	private void send(int item) {
		AdapterView<?> grid = (AdapterView<?>) share.getView().findViewById(R.id.platform);
		// Selects the platform at that position, then presses send.
		grid.performItemClick(null, item, item);
		share.getView().findViewById(R.id.send).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void smsShareSendsTheMessageWithItsSourceLink() {
		assertEquals("好书", ((EditText) share.getView().findViewById(R.id.content)).getText().toString());
		// this single-book edition offers SMS alone
		assertEquals(1, ((AdapterView<?>) share.getView().findViewById(R.id.platform)).getCount());
		send(0);
		Intent sms = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The source id is appended to the spread URL as a query, directly after the message text
		// with no separator.
		assertEquals("好书http://127.0.0.1/s?sourceid=duanxin", sms.getStringExtra("sms_body"));
	}

	@Test
	public void anEmptyMessageIsNotShared() {
		((EditText) share.getView().findViewById(R.id.content)).setText("");
		// An empty message shows a toast and starts nothing.
		send(0);
		assertEquals("对不起，分享内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void aPagesWeChatShareWithoutWeChatReportsNoSuccess() {
		// A native_call with a handler id asks for a WeChat share. With no WeChat here, no success
		// toast and no activity may follow.
		String json = "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"share_by_weixin\",\"data\":{\"msg\":\"好书\",\"subject\":\"book\",\"spreadUrl\":\"http://127.0.0.1/s\"}}}";
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://127.0.0.1/", json, "", new JsPromptResult(r -> { }));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(tab).getNextStartedActivity());
	}
}
