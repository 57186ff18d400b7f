package cn.velvinor.cloud;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.service.client.HttpRequester;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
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
		manager = CloudSyncManager.getInstance(app);
		Field f = CloudSyncManager.class.getDeclaredField("handler");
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

	/** Rows of the bookmark table (the app keeps it under a fixed path) at a chapter and position. */
	static int bookmarks(String chapter, long point) {
		Cursor c = NoteManager.getInstance().queryAll();
		int n = 0;
		while (c.moveToNext()) {
			n += chapter.equals(c.getString(c.getColumnIndex("chapteridcloud"))) && point == c.getLong(c.getColumnIndex("pointcloud")) ? 1 : 0;
		}
		c.close();
		return n;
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

	@Test
	public void aSettingsConflictKeepsTheLocalValuesAndSendsThemUp() {
		String shelfName = manager.getSettingsSync().getShelfName();
		answer(144, "{\"serSynVersion\":8,\"status\":\"conflict\",\"msg\":\"\",\"setting\":{\"shelfName\":\"冲突书架\"}}");
		assertEquals(shelfName, manager.getSettingsSync().getShelfName());
		assertEquals(1, sent.size());
		assertEquals("toClient", param(sent.get(0), "option"));
		manager.downloadConflictToLocal();
		assertEquals("toServer", param(sent.get(1), "option"));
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
	public void aBookmarkAndANoteAddedOnTheServerAreStoredWithTheirVersions() throws Exception {
		// A position of this run: the table outlives a run and keeps one row a position.
		long at = System.currentTimeMillis() % 1000000000L;
		answer(152, "{\"flag\":1,\"serSynVersion\":5,\"bookLabel\":[{\"resourceId\":\"b1\",\"keyword\":\"b1\",\"chapterId\":\"3\","
				+ "\"chaptOffset\":" + at + ",\"status\":\"added\",\"localCDate\":1000,\"chapterName\":\"第三章\",\"position\":\"\"}]}");
		awaitUi("152,1");
		answer(180, "{\"status\":\"ok\",\"serSynVersion\":6,\"tempRel\":[],\"notes\":[{\"uuid\":\"u1\",\"resourceId\":\"b1\",\"chapterId\":\"5\","
				+ "\"status\":\"added\",\"startOffset\":" + at + ",\"endOffset\":" + (at + 40) + ",\"keyword\":\"摘录\",\"richKeyword\":\"\",\"localCDate\":1000,"
				+ "\"comment\":\"批注\",\"decorator\":{\"type\":\"underline\",\"color\":\"red\"},\"resourceName\":\"书\",\"chapterName\":\"第五章\",\"position\":\"\"}]}");
		awaitUi("180,1");
		assertEquals(1, bookmarks("3", at));
		assertEquals(1, bookmarks("5", at));
		assertEquals(5, CloudDao.getInstance().getVersion("manualBookMark"));
		assertEquals(6, CloudDao.getInstance().getVersion("notes"));
	}
}
