package cn.velvinor.cmreadbookdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.tabs.MainTabHost;
import cn.velvinor.maintab.tabs.TabBar;
import cn.velvinor.maintab.view.MainTabWebPage;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.user.UserPrefs;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.http.HttpMessageQueue;
import com.obletec.sdk.util.PhysicalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterReadTest {
	final List<ResponseHandlerInterface> asked = new ArrayList<ResponseHandlerInterface>();
	final List<ICallBack> askedSdk = new ArrayList<ICallBack>();

	static Field field(Class type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	MainTab tab;

	/** Signs in, keeps the app's book info requests and the SDK's requests to answer them, and opens the store tab; returns its page. */
	WebView openStore() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		field(HttpRequester.class, "httpClient").set(null, new AsyncHttpClient() {
			public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
				asked.add(handler);
				return null;
			}
		});
		field(HttpMessageQueue.class, "mHandler").set(HttpMessageQueue.Instance(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				askedSdk.add((ICallBack) msg.obj);
			}
		});
		UserPrefs.setUser("u7");
		ObleTec.mSDK_access_token = "t1";
		CMPackageDownloader.initObleTec();
		tab = Robolectric.buildActivity(MainTab.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TabBar.getInstance().selectTab(1);
		return (WebView) field(MainTabWebPage.class, "webView").get(MainTabHost.getInstance().getCurrentTabView());
	}

	@Test
	public void aFreeChapterFromTheStoreIsSavedAndOpens() throws Exception {
		WebView web = openStore();
		Intent open = read(tab, web, Robolectric.buildService(CMBookDownloadService.class).create(), "c1", 1);
		assertEquals("Cloud Harbor", new BookDao().getBookByIdAndUser(tab, "7001", UserPrefs.getUSER()).name);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ReadingJoy2/.books/7001.iyd/cmc1.iyd2").exists());
		assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("cmc1", open.getStringExtra("chapterid"));
	}

	/** The store page asks to read a chapter and the SDK answers with its content; returns the reader started for it. */
	Intent read(MainTab tab, WebView web, ServiceController<CMBookDownloadService> service, String chapter, int order) throws Exception {
		shadowOf(tab.getApplication()).clearStartedServices();
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://127.0.0.1/", "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"obletec_chapter_read\",\"data\":"
				+ "{\"bookId\":\"7001\",\"chapterId\":\"" + chapter + "\",\"jidiBookId\":\"cm7001\",\"jidiChapterId\":\"cm" + chapter + "\",\"position\":\"chapterList\",\"ref\":\"\",\"chapterOrder\":" + order + "}}}", "", new JsPromptResult(r -> { }));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		asked.clear();
		askedSdk.clear();
		service.withIntent(shadowOf(tab.getApplication()).getNextStartedService()).startCommand(0, order);
		if (!asked.isEmpty()) {
			((AsyncHttpResponseHandler) asked.get(0)).onSuccess(200, null, ("{\"book\":{\"book_name\":\"Cloud Harbor\",\"author_name\":\"A\",\"book_id\":\"7001\",\"category_name\":\"c\",\"book_summary\":\"\","
					+ "\"book_pic_url\":\"\",\"book_up_date\":\"\",\"copyRight\":\"\",\"book_incipit\":\"\",\"comment_count\":\"0\",\"ticket_count\":0,\"book_is_finish\":\"全本\",\"category_id\":\"1\"},\"similarRecommBook\":[]}").getBytes("UTF-8"));
		}
		for (int i = 0; i < 1000 && askedSdk.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// The SDK's getChapterInfo answer, left in its cache file as its queue does.
		FileOutputStream out = new FileOutputStream(PhysicalStorage.getCachedFilePath() + "getChapterInfo.json");
		out.write(("{\"chapterID\":\"cm" + chapter + "\",\"chapterName\":\"第" + order + "章\",\"orderNum\":" + order + ",\"pageContent\":\"<p>云港</p>\"}").getBytes("UTF-8"));
		out.close();
		askedSdk.get(0).transferResponse("0", null, new Bundle());
		ShadowLooper.idleMainLooper();
		return shadowOf(tab).getNextStartedActivity();
	}

	@Test
	public void aSecondChapterReadRightAfterTheFirstOpensToo() throws Exception {
		WebView web = openStore();
		ServiceController<CMBookDownloadService> service = Robolectric.buildService(CMBookDownloadService.class).create();
		assertEquals("cmc1", read(tab, web, service, "c1", 1).getStringExtra("chapterid"));
		Intent second = read(tab, web, service, "c2", 2);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ReadingJoy2/.books/7001.iyd/cmc2.iyd2").exists());
		assertNotNull("no reader opened for the second chapter", second);
		assertEquals(ReaderActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("cmc2", second.getStringExtra("chapterid"));
	}
}
