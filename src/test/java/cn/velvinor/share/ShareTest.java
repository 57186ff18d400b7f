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
import cn.velvinor.service.sharemgr.ShareSinaWBActivity;

import com.velvinor.reader.book706741.R;

import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private MainTab tab;
	private ShareFragment share;
	private WebView web;

	/** A store page asks for the share screen through the app's script bridge. */
	@Before
	public void openTheShareScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tab = Robolectric.buildActivity(MainTab.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TabBar.getInstance().selectTab(1);
		web = findWeb(MainTabHost.getInstance().getCurrentTabView().getView());
		String json = "{\"apiName\":\"view_to\",\"params\":{\"screen\":\"share_screen\",\"msg\":\"好书\",\"subject\":\"book\",\"id\":\"7\",\"spread_url\":\"http://127.0.0.1/s\"}}";
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://127.0.0.1/", json, "", new JsPromptResult(r -> { }));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		share = (ShareFragment) tab.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
	}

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
		assertEquals("好书http://127.0.0.1/s?sourceid=duanxin", sms.getStringExtra("sms_body"));
	}

	@Test
	public void anEmptyMessageIsNotShared() {
		((EditText) share.getView().findViewById(R.id.content)).setText("");
		send(0);
		assertEquals("对不起，分享内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void aPagesWeChatShareWithoutWeChatReportsNoSuccess() {
		String json = "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"share_by_weixin\",\"data\":{\"msg\":\"好书\",\"subject\":\"book\",\"spreadUrl\":\"http://127.0.0.1/s\"}}}";
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://127.0.0.1/", json, "", new JsPromptResult(r -> { }));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	/** A Weibo client of level 10351 answers a share with text and image through its multi message. */
	private static class NewWeiboClient implements com.sina.weibo.sdk.api.a.i {
		final List<com.sina.weibo.sdk.api.a.l> sent = new ArrayList<>();
		public boolean Fx() { return true; }
		public boolean Fy() { return true; }
		public int Fz() { return 10351; }
		public boolean a(com.sina.weibo.sdk.api.a.j request) { return false; }
		public boolean a(com.sina.weibo.sdk.api.a.l request) { sent.add(request); return true; }
		public boolean a(Intent intent, com.sina.weibo.sdk.api.a.h handler) { return false; }
	}

	@Test
	public void aSinaShareWithAnImageOnANewClientSendsTheImage() {
		Intent intent = new Intent(tab, ShareSinaWBActivity.class).putExtra("appkey", "k")
				.putExtra("text", "好书").putExtra("image", "/sdcard/cover.jpg");
		ShareSinaWBActivity share = Robolectric.buildActivity(ShareSinaWBActivity.class, intent).create().get();
		// no Weibo client is installed here, so the test puts in one of level 10351 and shares as onCreate does for it
		NewWeiboClient client = new NewWeiboClient();
		ReflectionHelpers.setField(share, "weiboApi", client);
		ReflectionHelpers.callInstanceMethod(share, "shareViaNewApi",
				ReflectionHelpers.ClassParameter.from(String.class, "好书"),
				ReflectionHelpers.ClassParameter.from(String.class, "/sdcard/cover.jpg"));
		assertEquals(1, client.sent.size());
		assertEquals("好书", client.sent.get(0).bpo.bpf.text);
		com.sina.weibo.sdk.api.ImageObject image = client.sent.get(0).bpo.bpg;
		assertNotNull("the message carries no image", image);
		assertEquals("/sdcard/cover.jpg", image.imagePath);
	}
}
