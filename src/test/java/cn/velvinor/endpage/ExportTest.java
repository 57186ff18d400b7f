package cn.velvinor.endpage;

import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import com.velvinor.reader.book706741.Finger;
import com.velvinor.reader.book706741.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	final List<List> sent = new ArrayList<List>();

	static Field field(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Puts a requester in the field that keeps its requests instead of sending them. */
	void keepRequests(Object owner, String name, Handler answers) throws Exception {
		field(owner.getClass(), name).set(owner, new HttpRequester(RuntimeEnvironment.getApplication(), answers) {
			public void postChecked(String url, List params, int requestid) {
				sent.add(params);
			}
		});
	}

	static String param(List params, String name) {
		for (Object o : params) {
			if (name.equals(((NameValuePair) o).getName())) return ((NameValuePair) o).getValue();
		}
		return null;
	}

	static void note(String bookId) {
		NoteItem n = new NoteItem();
		n.setBookId(bookId);
		n.setChapterId("c1");
		n.operateId = "op" + bookId;
		n.excerpt = "摘录";
		NoteStore.getInstance().saveNote(n, NoteType.NOTE, false);
	}

	static MainTab openNotesList() {
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		tab.replaceFragment(cn.velvinor.webreader.ui.NoteListActivity.class, "fragment_note_list", true, null);
		ShadowLooper.idleMainLooper();
		return tab;
	}

	@Test
	public void notesAreExportedByMailOnceTheNotesUploadHasFinished() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserPrefs.setUser("u1");
		note("b1");
		note("b2");
		MainTab tab = openNotesList();
		android.view.View list = tab.getSupportFragmentManager().findFragmentByTag("fragment_note_list").getView();
		list.findViewById(R.id.edit_button).performClick();
		list.findViewById(R.id.select_all_button).performClick();
		list.findViewById(R.id.export_button).performClick();
		ShadowLooper.idleMainLooper();
		EmailNoteFragment f = (EmailNoteFragment) tab.getSupportFragmentManager().findFragmentByTag("fragment_note_export");
		Handler notesAnswers = (Handler) field(f.noteExporter.getClass(), "handler").get(f.noteExporter);
		keepRequests(f.noteExporter, "syncClient", notesAnswers);
		keepRequests(f, "netRequest", f.handler);
		((EditText) f.getView().findViewById(2131297037)).setText("reader@mail.example");
		// the cloud sync ends as CloudSyncManager reports it: (0, 1)
		f.handler.obtainMessage(0, 1, 0).sendToTarget();
		ShadowLooper.idleMainLooper();
		Thread.sleep(1000); // the export thread waits meanwhile
		notesAnswers.obtainMessage(0, 1, 200, "{\"msg\":\"同步成功\",\"snapshot\":[]}").sendToTarget();
		for (int i = 0; i < 300 && sent.size() < 2; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(2, sent.size());
		assertEquals("reader@mail.example", param(sent.get(1), "email"));
		String books = param(sent.get(1), "books");
		assertTrue(books, books.contains("\"resourceId\":\"b1\"") && books.contains("\"resourceId\":\"b2\""));
		f.handler.obtainMessage(22, 1, 200, "{\"msg\":\"邮件发送书摘任务已提交\"}").sendToTarget();
		ShadowLooper.idleMainLooper();
		assertEquals("导出成功，笔记将发送到您的邮箱，请稍后查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHeadersEditButtonTurnsTheNotesListToEditModeAndCancelTurnsItBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		note("b1");
		MainTab tab = openNotesList();
		View list = tab.getSupportFragmentManager().findFragmentByTag("fragment_note_list").getView();
		Finger.tap(tab, list.findViewById(R.id.edit_button));
		assertEquals(View.VISIBLE, list.findViewById(R.id.edit_action_bar).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.sync_button).getVisibility());
		Finger.tap(tab, list.findViewById(R.id.cancel_button));
		assertEquals(View.GONE, list.findViewById(R.id.edit_action_bar).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.sync_button).getVisibility());
	}

	@Test
	public void aNotesUploadTheServerRefusesSaysSoAndCanBeTriedAgain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTab tab = openNotesList();
		android.support.v4.app.Fragment list = tab.getSupportFragmentManager().findFragmentByTag("fragment_note_list");
		Object notes = field(list.getClass(), "noteManager").get(list);
		Handler answers = (Handler) field(notes.getClass(), "handler").get(notes);
		keepRequests(notes, "syncClient", answers);
		Finger.tap(tab, list.getView().findViewById(R.id.upload_button));
		for (int i = 0; i < 300 && sent.isEmpty(); i++) { // the upload thread sends the first sync
			Thread.sleep(10);
		}
		assertEquals(1, sent.size());
		answers.obtainMessage(0, 1, 200, "{\"msg\":\"用户未登录\"}").sendToTarget();
		for (int i = 0; i < 300 && !"同步失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals("同步失败", ShadowToast.getTextOfLatestToast());
		Finger.tap(tab, list.getView().findViewById(R.id.upload_button)); // the user tries again
		for (int i = 0; i < 300 && sent.size() < 2; i++) {
			Thread.sleep(10);
		}
		answers.obtainMessage(0, 1, 200, "{\"msg\":\"同步成功\",\"snapshot\":[]}").sendToTarget();
		for (int i = 0; i < 300 && !"同步完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notesEditedWithoutAnyBookmarkedBookAreListedNotTheHelpPage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NoteStore.getInstance().deleteBookNotes("b1"); // the notes database outlives a test: no book is bookmarked
		NoteStore.getInstance().deleteBookNotes("b2");
		cn.velvinor.webreader.ui.NoteEdit edit = new cn.velvinor.webreader.ui.NoteEdit();
		edit.bookId = "b9";
		edit.bookname = "测试书";
		edit.clientId = "u-1";
		edit.editDate = 0L;
		java.util.List<cn.velvinor.webreader.ui.NoteEdit> synced = new ArrayList<cn.velvinor.webreader.ui.NoteEdit>();
		synced.add(edit);
		cn.velvinor.webreader.ui.NoteHtmlUtils.saveNoteList(synced); // as a notes sync stores them
		try {
			MainTab tab = openNotesList();
			android.widget.ListView items = (android.widget.ListView) tab.getSupportFragmentManager().findFragmentByTag("fragment_note_list").getView().findViewById(R.id.listview);
			assertEquals(View.VISIBLE, items.getVisibility());
			assertEquals(1, items.getAdapter().getCount());
		} finally {
			cn.velvinor.provider.book.WebReaderDao.getInstance().deleteWebReaderRecord("clientId = ?", new String[] {"u-1"});
		}
	}

	@Test
	public void aNoteOpenedFromTheListClosesOnBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		note("b1");
		MainTab tab = openNotesList();
		android.widget.ListView items = (android.widget.ListView) tab.getSupportFragmentManager().findFragmentByTag("fragment_note_list").getView().findViewById(R.id.listview);
		Finger.tap(tab, items.getChildAt(0));
		assertNotNull(tab.getSupportFragmentManager().findFragmentByTag("fragment_note"));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertNull(tab.getSupportFragmentManager().findFragmentByTag("fragment_note"));
	}
}
