package cn.velvinor.webreader.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;

import cn.velvinor.app.BookManager;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.endpage.EndPageFragment;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.book.ChapterItem;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.reader.WebReaderJsInterFace;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.velvinor.reader.book706741.Finger;
import com.velvinor.reader.book706741.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebReaderTest {
	static final String ID = "90001";
	static final String[][] BOOK = {
		{"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
		{"OEBPS/content.opf", "<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata><dc:title>测试书</dc:title></metadata><manifest>"
			+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"c1.html\" media-type=\"application/xhtml+xml\"/>"
			+ "<item id=\"c2\" href=\"c2.html\" media-type=\"application/xhtml+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
		{"OEBPS/toc.ncx", "<ncx><navMap><navPoint><navLabel><text>第一章</text></navLabel><content src=\"c1.html\"/></navPoint>"
			+ "<navPoint><navLabel><text>第二章</text></navLabel><content src=\"c2.html#a\"/></navPoint></navMap></ncx>"},
		{"OEBPS/c1.html", "<html><head></head><body><p>Chapter-one</p></body></html>"},
		{"OEBPS/c2.html", "<html><head></head><body><p>Chapter-two</p></body></html>"}};

	String dir;

	@Before
	public void storage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NoteStore.getInstance().deleteBookNotes(ID); // the notes database outlives a test
		dir = ReaderView.resolvePath(ID, BookManager.getEpubDir());
		for (String[] f : BOOK) {
			write(new File(dir, f[0]), f[1]);
		}
	}

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(s.getBytes("UTF-8"));
		out.close();
	}

	static ActivityController<WebReaderActivity> last;

	@After
	public void close() {
		if (last != null) {
			last.pause().stop().destroy();
			last = null;
		}
	}

	/** Starts the reader the way BookReader does for a downloaded epub; the one open before is closed. */
	WebReaderActivity open(Intent intent) throws Exception {
		close();
		last = Robolectric.buildActivity(WebReaderActivity.class, intent).setup();
		WebReaderActivity a = last.get();
		WebView web = (WebView) a.readerView.getChildAt(0);
		for (int i = 0; i < 300 && shadowOf(web).getLastLoadDataWithBaseURL() == null && !a.isFinishing(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		return a;
	}

	WebReaderActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderActivity.class);
		intent.putExtra("bookid", ID);
		intent.putExtra("webreader_bookid", ID);
		intent.putExtra("work_dir", 0);
		return open(intent);
	}

	static ShadowWebView.LoadDataWithBaseURL shown(WebReaderActivity a) {
		return shadowOf((WebView) a.readerView.getChildAt(0)).getLastLoadDataWithBaseURL();
	}

	@Test
	public void opensAnUnpackedEpubAndShowsItsFirstChapterAndToc() throws Exception {
		WebReaderActivity a = open();
		assertEquals("file://" + dir + "OEBPS/", shown(a).baseUrl);
		assertTrue(shown(a).data.contains("Chapter-one"));
		List<ChapterItem> toc = a.readerView.getChapterList();
		assertEquals(2, toc.size());
		assertEquals("第一章", toc.get(0).label);
		assertEquals("第二章", toc.get(1).label);
	}

	static void click(WebReaderActivity a, int item) {
		a.readerView.bookCallback.onCenterTap();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) a.findViewById(R.id.menu_grid);
		grid.performItemClick(null, item, item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void centerTapMenuOpensTocFontsAndTogglesNight() throws Exception {
		WebReaderActivity a = open();
		click(a, 6);
		assertEquals(1, WebReaderActivity.getDayNightMode());
		click(a, 6);
		assertEquals(0, WebReaderActivity.getDayNightMode());
		click(a, 0);
		android.widget.ListView toc = (android.widget.ListView) a.getSupportFragmentManager().findFragmentByTag("fragment_toc").getView().findViewById(R.id.ListView01);
		assertEquals("第二章", String.valueOf(toc.getAdapter().getItem(2)).trim());
		a.onBackPressed();
		click(a, 7);
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("fragment_reader_font"));
	}

	static void savePosition(String chapterId) {
		NoteItem at = new NoteItem();
		at.setBookId(ID);
		at.setChapterId(chapterId);
		NoteStore.getInstance().saveNote(at, NoteType.AUTO, false);
	}

	@Test
	public void reopensAtTheSavedChapterOrFallsBackToTheFirst() throws Exception {
		savePosition("c2");
		assertTrue(shown(open()).data.contains("Chapter-two"));
		close();
		savePosition("gone");
		assertTrue(shown(open()).data.contains("Chapter-one"));
	}

	@Test
	public void aChapterWithoutHeadClosesTheReader() throws Exception {
		write(new File(dir, "OEBPS/c1.html"), "<p>Chapter-one</p>");
		assertTrue(open().isFinishing());
	}

	@Test
	public void memberEpubGivenAsDataIsUnpackedAndShown() throws Exception {
		File epub = new File(RuntimeEnvironment.getApplication().getCacheDir(), "m.epub");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub));
		for (String[] f : BOOK) {
			zip.putNextEntry(new ZipEntry(f[0]));
			zip.write(f[1].getBytes("UTF-8"));
		}
		zip.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderActivity.class);
		intent.putExtra("webreader_bookid", "m1");
		intent.putExtra("work_dir", 1);
		intent.setData(Uri.fromFile(epub));
		WebReaderActivity a = open(intent);
		assertEquals("file://" + ReaderView.resolvePath("m1", BookManager.getMemberEpubDir()) + "OEBPS/", shown(a).baseUrl);
	}

	static int rows(android.database.Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void notesFromThePageAreSavedListedAndDeleted() throws Exception {
		WebReaderActivity a = open();
		WebReaderJsInterFace page = (WebReaderJsInterFace) shadowOf((WebView) a.readerView.getChildAt(0)).getJavascriptInterface("Android");
		page.saveNote(FileUtils.encode("[{\"keywords\":\"Chapter\",\"note\":\"好\",\"start\":0,\"end\":7,\"color\":\"#ff0\",\"operateId\":\"op1\",\"richKeywords\":\"Chapter\"}]"));
		String notes = FileUtils.decode(page.getNoteByChapter());
		assertTrue(notes, notes.contains("\"operateId\":\"op1\""));
		page.delNote("[{\"operateId\":\"op1\"}]");
		assertEquals("[]", FileUtils.decode(page.getNoteByChapter()));
	}

	@Test
	public void bookmarkButtonAddsThenRemovesABookmarkAndKeepsThePosition() throws Exception {
		savePosition("c1");
		WebReaderActivity a = open();
		for (int i = 1; i >= 0; i--) {
			a.readerView.bookCallback.onCenterTap();
			ShadowLooper.idleMainLooper();
			a.findViewById(R.id.header_bookmark).performClick();
			assertEquals(i, rows(NoteStore.getInstance().queryBookHighlights(ID)));
		}
		assertEquals(1, rows(NoteStore.getInstance().queryBookBookmarks(ID)));
	}

	@Test
	public void aBookmarkJumpOpensItsChapterAtItsPage() throws Exception {
		savePosition("c1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderActivity.class);
		intent.putExtra("chapterid", "c2");
		intent.putExtra("percent", 1.0f);
		intent.putExtra("work_dir", 0);
		intent.putExtra("webreader_bookid", ID);
		WebReaderActivity a = open(intent);
		assertTrue(shown(a).data.contains("Chapter-two"));
		// percent 1.0 puts it on the chapter's last page once the page reports its width
		assertEquals(1.0f, a.readerView.getCurrentChapter().getPercent(), 0f);
	}

	@Test
	public void theLargeFontButtonEnlargesTheText() throws Exception {
		WebReaderActivity a = open();
		int before = a.controller.createPageStyle().fontSize;
		click(a, 7);
		a.getSupportFragmentManager().findFragmentByTag("fragment_reader_font").getView().findViewById(R.id.font_size2).performClick();
		assertTrue(a.controller.createPageStyle().fontSize > before);
	}

	@Test
	public void aLongPressShowsTheSelectionBarAndItsButtonsUseTheSelectedText() throws Exception {
		WebReaderActivity a = open();
		a.readerView.getChildAt(1).performLongClick();
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.note_menu).getVisibility());
		WebReaderJsInterFace page = (WebReaderJsInterFace) shadowOf((WebView) a.readerView.getChildAt(0)).getJavascriptInterface("Android");
		page.saveNote(FileUtils.encode("[{\"keywords\":\"Chapter one\",\"note\":\"\",\"start\":0,\"end\":7,\"color\":\"#ff0\",\"operateId\":\"opA\",\"richKeywords\":\"Chapter\"}]"));
		assertEquals(1, rows(NoteStore.getInstance().queryNoteByLabel(ID, "c1", "Chapterone")));
		a.findViewById(R.id.copy_button).performClick();
		assertEquals("Chapterone", ((android.text.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
		a.findViewById(R.id.search_button).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("fragment_webreader_search"));
		a.onBackPressed();
		a.findViewById(R.id.share_button).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName()));
		a.onBackPressed();
		a.findViewById(R.id.del_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", a.readerView.getKeywords());
		assertEquals(android.view.View.GONE, a.findViewById(R.id.note_menu).getVisibility());
	}

	@Test
	public void theEndPagesCommentButtonOpensTheCommentPageBeforeTheBooksDetailsArrive() throws Exception {
		AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpRequester.class, "httpClient");
		// the end page's request for the book's details gets no answer yet
		ReflectionHelpers.setStaticField(HttpRequester.class, "httpClient", new AsyncHttpClient() {
			@Override
			public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
				return null;
			}
		});
		try {
			WebReaderActivity a = open();
			a.readerView.bookCallback.onPageEnd(); // the reader turned past its last page
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Fragment end = a.getSupportFragmentManager().findFragmentByTag(EndPageFragment.class.getName());
			Finger.tap(a, end.getView().findViewById(R.id.comment));
			assertNotNull(a.getSupportFragmentManager().findFragmentByTag(CommentWriteFragment.class.getName()));
		} finally {
			ReflectionHelpers.setStaticField(HttpRequester.class, "httpClient", client);
		}
	}

	@Test
	public void aChaptersOwnStylesStayIntactAndItsScriptIsDropped() throws Exception {
		write(new File(dir, "OEBPS/c1.html"), "<html><head><style>p{color:red}</style>"
			+ "<SCRIPT>\nvar a = 1;\n</SCRIPT></head><body><p>Chapter-one</p></body></html>");
		String page = shown(open()).data;
		assertTrue(page, page.contains("<style>p{color:red}</style>"));
		assertFalse(page, page.contains("var a"));
	}

	@Test
	public void theZoomButtonOfAnImageThatDidNotLoadKeepsTheViewerOpen() throws Exception {
		WebReaderActivity a = open();
		WebReaderJsInterFace page = (WebReaderJsInterFace) shadowOf((WebView) a.readerView.getChildAt(0)).getJavascriptInterface("Android");
		page.openImage("file://" + dir + "OEBPS/missing.png"); // the page's tap on an image that is not there
		ShadowLooper.idleMainLooper();
		Fragment viewer = a.getSupportFragmentManager().findFragmentByTag("fragment_reader_imageview");
		Finger.tap(a, viewer.getView().findViewById(R.id.zoom_in_button));
		assertTrue(viewer.isVisible());
	}

	@Test
	public void aTallPictureIsShrunkToFitThePage() throws Exception {
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1000, 4000, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(dir, "OEBPS/p.png"));
		write(new File(dir, "OEBPS/content.opf"), BOOK[1][1].replace("<manifest>", "<manifest><item id=\"p\" href=\"p.png\" media-type=\"image/png\"/>"));
		write(new File(dir, "OEBPS/c1.html"), "<html><head></head><body><img src=\"p.png\"/></body></html>");
		WebReaderActivity a = open();
		java.util.regex.Matcher size = java.util.regex.Pattern.compile("height:([0-9.]+)px;width:[0-9.]+px;\" src=\"p.png").matcher(shown(a).data);
		assertTrue(size.find());
		assertTrue(size.group(1), Float.parseFloat(size.group(1)) <= a.readerView.getHeight());
	}

	@Test
	public void thePortraitButtonIsSelectedOnAFreshInstallAndTurnsTheScreenUpright() throws Exception {
		WebReaderActivity a = open();
		click(a, 8); // 更多
		android.view.View portrait = a.findViewById(R.id.reader_settings_menu_rotate_portrait);
		assertTrue(portrait.isSelected());
		Finger.tap(a, a.findViewById(R.id.reader_settings_menu_rotate_landscape));
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		Finger.tap(a, portrait);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertTrue(portrait.isSelected());
	}

	@Test
	public void theEditButtonOverTheHelpPageOfAnEmptyNoteListOpensItsEditBar() throws Exception {
		cn.velvinor.maintab.activity.MainTab tab = Robolectric.buildActivity(cn.velvinor.maintab.activity.MainTab.class).setup().get();
		tab.replaceFragment(NoteListActivity.class, "fragment_note_list", true, null); // as the shelf's notes entry opens it
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		android.view.View list = tab.findFragmentByTag("fragment_note_list").getView();
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.page_webview).getVisibility()); // no notes: the help page
		Finger.tap(tab, list.findViewById(R.id.edit_button));
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.edit_action_bar).getVisibility());
	}
}
