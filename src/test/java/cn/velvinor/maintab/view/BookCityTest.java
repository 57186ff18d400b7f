package cn.velvinor.maintab.view;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.velvinor.app.BookManager;
import cn.velvinor.bookcity.BookListAdapter;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.tabs.MainTabHost;
import cn.velvinor.maintab.tabs.TabBar;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.CustomClientToWeb;

import com.sun.net.httpserver.HttpServer;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.reader.book706741.R;

import java.io.File;
import java.net.InetSocketAddress;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookCityTest {
	private MainTab tab;
	private WebView web;

	@Before
	public void openTheStore() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tab = Robolectric.buildActivity(MainTab.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TabBar.getInstance().selectTab(1);
		web = ((MainTabWebPage) MainTabHost.getInstance().getCurrentTabView()).webView;
	}

	/** The page's script calls the app the way WebViewMgr takes it: prompt(json). */
	private void js(String appFunc, String data) {
		prompt("{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"" + appFunc + "\",\"data\":" + data + "}}");
	}

	private void prompt(String json) {
		prompt(web, json);
	}

	private static void prompt(WebView view, String json) {
		shadowOf(view).getWebChromeClient().onJsPrompt(view, "http://127.0.0.1/", json, "", new JsPromptResult(r -> { }));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static HttpServer serve(String path, String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, ex -> {
			ex.sendResponseHeaders(200, body.length());
			ex.getResponseBody().write(body.getBytes());
			ex.close();
		});
		server.start();
		return server;
	}

	private BookListInfo shelved(String id) {
		return new BookDao().getBookByIdAndUser(tab, id, UserPrefs.getUSER());
	}

	@Test
	public void aPageCollectsABookOntoTheShelf() {
		js("set_bookinfo", "{\"id\":\"b1\",\"name\":\"Alpha\",\"author\":\"A\",\"category\":\"c\",\"starlevel\":3,\"previewurl\":\"\"}");
		js("collect_book", "{\"id\":\"b1\"}");
		BookListInfo book = shelved("b1");
		assertEquals("Alpha", book.name);
		assertEquals("favor", book.bookStatus);
		assertEquals("A", book.sortLetter);
	}

	@Test
	public void aBookThePageNeverDescribedIsNotShelved() {
		js("collect_book", "{\"id\":\"b2\"}");
		assertNull(shelved("b2"));
		assertEquals("暂无图书信息！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBookThePageDownloadsIsKeptWhenItFinishes() throws Exception {
		HttpServer server = serve("/books/b7.zip", "b7!");
		try {
			js("download", "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/books/b7.zip\"}");
			File file = new File(BookManager.appRootDir + ".apkdownload/b7.zip");
			for (int i = 0; i < 500 && !"下载完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
			assertEquals(3, file.length());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void theDetailScreenShelvesTheBookOnceUnderItsId() {
		js("set_bookinfo", "{\"id\":\"b7\",\"name\":\"三体\",\"author\":\"刘慈欣\",\"category\":\"c\",\"starlevel\":5,\"previewurl\":\"\"}");
		prompt("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"web_bookbrief\",\"url\":\"http://127.0.0.1/b\",\"bookid\":\"b7\",\"catalogue_url\":\"c\",\"bookname\":\"三体\"}}");
		View add = Robolectric.buildActivity(bookinfo.class, shadowOf(tab).getNextStartedActivity()).setup().get().findViewById(R.id.book_detail_header_container_giveup);
		add.performClick();
		assertEquals("三体", shelved("b7").name);
		add.performClick();
		assertEquals("已收藏过此书！", ShadowToast.getTextOfLatestToast());
	}

	/** A book the shelf holds as a recommendation, as the store's page then describes it. */
	void recommend(String id, String name, String pinyin) {
		BookListInfo recommended = new BookListInfo();
		recommended.bookId = id;
		recommended.name = name;
		recommended.bookStatus = "推荐";
		recommended.url = "推荐";
		recommended.tag = "未分类";
		recommended.extraInfoC = pinyin;
		new BookDao().insertBook(tab, UserPrefs.getUSER(), recommended);
		js("set_bookinfo", "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"author\":\"刘慈欣\",\"category\":\"c\",\"starlevel\":5,\"previewurl\":\"\"}");
	}

	@Test
	public void theDetailScreenTurnsARecommendedShelfBookIntoAFavorite() {
		recommend("b8", "球状闪电", "qiuzhuangshandian");
		prompt("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"web_bookbrief\",\"url\":\"http://127.0.0.1/b\",\"bookid\":\"b8\",\"catalogue_url\":\"c\",\"bookname\":\"球状闪电\"}}");
		Robolectric.buildActivity(bookinfo.class, shadowOf(tab).getNextStartedActivity()).setup().get()
				.findViewById(R.id.book_detail_header_container_giveup).performClick();
		assertEquals("favor", shelved("b8").bookStatus);
		assertEquals("已收藏到书架", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageTurnsARecommendedShelfBookIntoAFavorite() {
		recommend("b9", "流浪地球", "liulangdiqiu");
		js("collect_book", "{\"id\":\"b9\"}");
		assertEquals("已收藏到书架", ShadowToast.getTextOfLatestToast());
		assertEquals("favor", shelved("b9").bookStatus);
	}

	@Test
	public void aPageTurnsARecommendedMemberBookIntoAFavorite() {
		UserPrefs.setUser("u7");
		SubscriptionInfo paid = new SubscriptionInfo();
		paid.subscribed = true;
		paid.endDate = System.currentTimeMillis() / 1000 + 86400;
		new SubscriptionManager(tab, "u7").saveSubscription(paid);
		BookListInfo recommended = new BookListInfo();
		recommended.bookId = "b10";
		recommended.name = "超新星纪元";
		recommended.bookStatus = "推荐";
		recommended.extraInfoC = "chaoxinxingjiyuan";
		new BookDao2().insertBook(tab, "u7", recommended);
		js("set_bookinfo", "{\"id\":\"b10\",\"name\":\"超新星纪元\",\"author\":\"刘慈欣\",\"category\":\"c\",\"starlevel\":5,\"previewurl\":\"\"}");
		js("collect_book", "{\"id\":\"b10\"}");
		assertEquals("已收藏到会员", ShadowToast.getTextOfLatestToast());
		assertEquals("favor", new BookDao2().getBook(tab, "b10", "u7").bookStatus);
	}

	@Test
	public void aPageImportsTwoBookFilesOntoTheShelf() throws Exception {
		HttpServer server = serve("/", "Walden");
		try {
			for (String name : new String[] { "w.txt", "s.txt" }) {
				js("importBook", "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + "\",\"name\":\"" + name + "\"}");
			}
			BookListInfo book = null;
			for (int i = 0; i < 500 && book == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
				book = new BookDao().getSortedBookByUrl(tab, BookManager.booksDir + "s.txt", UserPrefs.getUSER());
			}
			assertEquals("s.txt", book.name);
			assertEquals("w.txt", new BookDao().getSortedBookByUrl(tab, BookManager.booksDir + "w.txt", UserPrefs.getUSER()).name);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aPageCallWithoutDataIsStillTakenUp() {
		prompt("{\"apiName\":\"native_call\",\"handlerId\":\"7\",\"params\":{\"appFunc\":\"exist_auto_bookmark\"}}");
		assertEquals("javascript:ifs.bridge.accepted()", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPageOpensABooksBrief() {
		prompt("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"web_bookbrief\",\"url\":\"http://127.0.0.1/b\",\"bookid\":\"b3\",\"catalogue_url\":\"c\",\"bookname\":\"Gamma\"}}");
		android.content.Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(com.velvinor.bookcity.bookinfo.class.getName(), open.getComponent().getClassName());
		assertEquals("b3", open.getStringExtra("bookid"));
	}

	@Test
	public void aRowBuiltForAFinishedBookWithoutClicksShowsTheCountsOfAnOrdinaryOne() {
		BookListAdapter adapter = new BookListAdapter(tab, null);
		String[] categories = { BookTransformer.endMarker, "科幻" };
		for (int i = 0; i < 2; i++) {
			BookListItem item = new BookListItem();
			item.bookId = categories[i];
			item.name = "球状闪电";
			item.author = "刘慈欣";
			item.category = categories[i];
			item.clickCount = i == 0 ? -1 : 12;
			item.chapterCount = 30;
			adapter.addItem(item);
		}
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.book_list_item_count).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.book_list_item_click_count).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.book_list_item_chapter_count).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.category_view).getVisibility());
	}

	/** The web view in the tree that takes the page's calls. */
	private static WebView bridged(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getWebChromeClient() != null) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = bridged(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aDraftWithoutPicturesIsPublished() throws Exception {
		HttpServer server = serve("/commit", "{\"msg\":\"\\u5df2\\u53d1\\u8868\"}");
		UserPrefs.setUser("u1");
		try {
			prompt("{\"apiName\":\"viewTo\",\"params\":{\"screenId\":\"normal\",\"screenDel\":\"\",\"screenType\":\"button\",\"url\":\"http://127.0.0.1/k\",\"buttons\":[]}}");
			CustomClientToWeb page = Robolectric.buildActivity(CustomClientToWeb.class, shadowOf(tab).getNextStartedActivity()).setup().get();
			WebView view = bridged(page.getWindow().getDecorView());
			prompt(view, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"save_knowledge_content\",\"data\":{\"title\":\"读后感\",\"text\":\"好书\",\"pic\":[]}}}");
			prompt(view, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"commit_knowledge_content\",\"data\":{\"commit_url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/commit\",\"tag\":\"书评\",\"competence\":0}}}");
			for (int i = 0; i < 500 && !"已发表".equals(ShadowToast.getTextOfLatestToast()); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertEquals("已发表", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}
}
