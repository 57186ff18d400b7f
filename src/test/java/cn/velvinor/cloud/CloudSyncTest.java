package cn.velvinor.cloud;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import com.velvinor.reader.book706741.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	CloudSyncManager manager;
	Handler answers;
	final List<String> ui = new ArrayList<String>();
	final List<List> sent = new ArrayList<List>();

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A manager of this test's application: the one kept from an earlier test starts nothing here.
		Field f = CloudSyncManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		manager = CloudSyncManager.getInstance(app);
		f = CloudSyncManager.class.getDeclaredField("handler");
		f.setAccessible(true);
		answers = (Handler) f.get(manager);
		// Requests are kept instead of sent: the app's sync host is not called from tests.
		f = CloudSyncManager.class.getDeclaredField("requester");
		f.setAccessible(true);
		f.set(manager, new HttpRequester(app, answers) {
			public void postChecked(String url, List params, int requestid) {
				sent.add(params);
			}
		});
		manager.setUiHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				ui.add(msg.what + "," + msg.arg1);
			}
		});
	}

	/** Hands the server's answer in as the app's requester does: (request id, 1, status, body). */
	void answer(int step, String body) {
		answers.obtainMessage(step, body == null ? -1 : 1, 200, body).sendToTarget();
		ShadowLooper.idleMainLooper();
	}

	static String param(List params, String name) {
		for (Object o : params) {
			if (name.equals(((NameValuePair) o).getName())) return ((NameValuePair) o).getValue();
		}
		return null;
	}

	/** Chapters of the bookmark table's rows (the app keeps it under a fixed path) at a position, in the order they were stored. */
	static String chapters(long point) {
		Cursor c = NoteManager.getInstance().queryAll();
		String chapters = "";
		while (c.moveToNext()) {
			if (point == c.getLong(c.getColumnIndex("pointcloud"))) chapters += c.getString(c.getColumnIndex("chapteridcloud"));
		}
		c.close();
		return chapters;
	}

	@Test
	public void settingsFromTheServerAreAppliedAndTheNextRequestCarriesItsVersion() {
		answer(144, "{\"serSynVersion\":7,\"status\":\"ok\",\"msg\":\"\",\"setting\":{\"shelfName\":\"云端书架\",\"cloudSynMode\":\"auto\"}}");
		CloudSettingsManager settings = manager.getSettingsSync();
		assertEquals("云端书架", settings.getShelfName());
		assertEquals("auto", settings.getCloudSynMode());
		assertTrue(ui.contains("144,1"));
		List params = settings.buildSyncParams("toServer");
		assertEquals("7", param(params, "cliSynVersion"));
		assertEquals("toServer", param(params, "option"));
	}

	/** The conflict dialog the sync started, its button tapped. */
	void choose(int button) {
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CloudConflictDialog.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(CloudConflictDialog.class, started).setup().get().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aSettingsConflictLetsTheUserUploadDownloadOrContinue() {
		String shelfName = manager.getSettingsSync().getShelfName();
		String conflict = "{\"serSynVersion\":8,\"status\":\"conflict\",\"msg\":\"\",\"setting\":{\"shelfName\":\"冲突书架\"}}";
		answer(144, conflict);
		assertEquals(shelfName, manager.getSettingsSync().getShelfName());
		assertEquals(0, sent.size());
		choose(R.id.btn_ok);
		assertEquals("toClient", param(sent.get(0), "option"));
		answer(144, conflict);
		choose(R.id.btn_cancel);
		assertEquals("toServer", param(sent.get(1), "option"));
		answer(144, conflict);
		choose(R.id.btn_continue_sync);
		assertEquals(2, sent.size());
		assertTrue(ui.contains("0,1"));
	}

	@Test
	public void failedOrRejectedAnswersAreReportedAndChangeNothing() {
		int settingsVersion = CloudDao.getInstance().getVersion("appSettings");
		int bookmarkVersion = CloudDao.getInstance().getVersion("manualBookMark");
		answer(144, null);
		assertTrue(ui.contains("144,2"));
		answer(152, "{\"flag\":0,\"serSynVersion\":5,\"bookLabel\":[]}");
		assertTrue(ui.contains("152,2"));
		assertEquals(settingsVersion, CloudDao.getInstance().getVersion("appSettings"));
		assertEquals(bookmarkVersion, CloudDao.getInstance().getVersion("manualBookMark"));
	}

	void awaitUi(String message) throws Exception {
		for (int i = 0; i < 300 && !ui.contains(message); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ui.contains(message));
	}

	@Test
	public void bookmarksAndANoteAddedOnTheServerAreStoredBookByBookWithTheirVersions() throws Exception {
		// A position of this run: the table outlives a run and keeps one row a position.
		long at = System.currentTimeMillis() % 1000000000L;
		answer(152, "{\"flag\":1,\"serSynVersion\":5,\"bookLabel\":[{\"resourceId\":\"b2\",\"keyword\":\"b2\",\"chapterId\":\"4\","
				+ "\"chaptOffset\":" + at + ",\"status\":\"added\",\"localCDate\":1000,\"chapterName\":\"第四章\",\"position\":\"\"},{\"resourceId\":\"b1\",\"keyword\":\"b1\",\"chapterId\":\"3\","
				+ "\"chaptOffset\":" + at + ",\"status\":\"added\",\"localCDate\":1000,\"chapterName\":\"第三章\",\"position\":\"\"}]}");
		awaitUi("152,1");
		answer(180, "{\"status\":\"ok\",\"serSynVersion\":6,\"tempRel\":[],\"notes\":[{\"uuid\":\"u1\",\"resourceId\":\"b1\",\"chapterId\":\"5\","
				+ "\"status\":\"added\",\"startOffset\":" + at + ",\"endOffset\":" + (at + 40) + ",\"keyword\":\"摘录\",\"richKeyword\":\"\",\"localCDate\":1000,"
				+ "\"comment\":\"批注\",\"decorator\":{\"type\":\"underline\",\"color\":\"red\"},\"resourceName\":\"书\",\"chapterName\":\"第五章\",\"position\":\"\"}]}");
		awaitUi("180,1");
		assertEquals("345", chapters(at));
		assertEquals(5, CloudDao.getInstance().getVersion("manualBookMark"));
		assertEquals(6, CloudDao.getInstance().getVersion("notes"));
	}

	/** The user's bookmark tap in the reader: a bookmark of book b3 in a chapter of this run, kept for the cloud. */
	static void addBookmark(long chapter) {
		NoteItem item = new NoteItem();
		item.setBookId("b3");
		item.setChapterId("" + chapter);
		item.setPercent(0.5f);
		NoteStore.getInstance().saveNote(item, NoteType.BOOKMARK, true);
	}

	@Test
	public void aBookmarkAddedWhileTheServerAnswerIsMergedIsSentWithTheNextSync() throws Exception {
		long at = System.currentTimeMillis() % 1000000000L;
		addBookmark(at);
		assertTrue(param(manager.manualBookmarkSync.buildSyncParams(), "labels").contains("\"chapterId\":\"" + at + "\""));
		addBookmark(at + 1);
		answer(152, "{\"flag\":1,\"serSynVersion\":9,\"bookLabel\":[]}");
		awaitUi("152,1");
		String labels = param(manager.manualBookmarkSync.buildSyncParams(), "labels");
		assertTrue(labels.contains("\"chapterId\":\"" + (at + 1) + "\""));
		assertFalse(labels.contains("\"chapterId\":\"" + at + "\""));
	}
}
