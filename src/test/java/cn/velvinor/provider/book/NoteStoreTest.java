package cn.velvinor.provider.book;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.format.TextElement;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NoteStoreTest {
	static final NoteStore STORE = NoteStore.getInstance();

	static NoteItem item(String bookId, String chapterId, float percent, String label) {
		NoteItem n = new NoteItem();
		n.setBookId(bookId);
		n.setChapterId(chapterId);
		n.setPercent(percent);
		n.setLabel(label);
		return n;
	}

	static int rows(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	static String first(Cursor c, String column) {
		String s = c.getString(c.getColumnIndex(column));
		c.close();
		return s;
	}

	@Test
	public void readingPositionIsOneRowPerBookWithAShortLabel() {
		STORE.saveNote(item("b1", "c1", 0f, "p"), NoteType.AUTO, false);
		STORE.saveNote(item("b0", "c1", 0f, "p"), NoteType.AUTO, false);
		STORE.saveNote(item("b1", "c2", 0.5f, "012345678901234567890123456789"), NoteType.AUTO, false);
		assertEquals(1, rows(STORE.queryBookBookmarks("b1")));
		assertEquals("c2", first(STORE.queryBookBookmarks("b1"), "chapter_id"));
		assertEquals("01234567890123456789", first(STORE.queryBookBookmarks("b1"), "_lable"));
		assertEquals(1, rows(STORE.queryBookBookmarks("b0")));
	}

	@Test
	public void bookmarksAreFoundAndDeletedByChapterAndPercent() {
		String label = "0123456789012345678901234567890123456789XYZ";
		STORE.saveNote(item("b2", "c1", 0.25f, label), NoteType.BOOKMARK, false);
		STORE.saveNote(item("b2", "c1", 0.5f, "b"), NoteType.BOOKMARK, false);
		assertEquals(label.substring(0, 40), first(STORE.queryHighlightAt("b2", "c1", "0.25"), "_lable"));
		assertTrue(STORE.hasSameNote(item("b2", "c1", 0.25f, null)));
		assertFalse(STORE.hasSameNote(item("b2", "c2", 0.25f, null)));
		assertTrue(STORE.deleteNote(item("b2", "c1", 0.25f, null), false));
		assertFalse(STORE.hasSameNote(item("b2", "c1", 0.25f, null)));
		assertEquals(1, rows(STORE.queryBookHighlights("b2")));
	}

	@Test
	public void deletingABooksNotesKeepsItsBookmarksAndPosition() {
		NoteItem note = item("b3", "c1", 0f, "n");
		note.operateId = "op3";
		note.excerpt = "text";
		STORE.saveNote(note, NoteType.NOTE, false);
		STORE.saveNote(item("b3", "c1", 0.5f, "b"), NoteType.BOOKMARK, false);
		STORE.saveNote(item("b3", "c1", 0f, "p"), NoteType.AUTO, false);
		assertTrue(STORE.hasNote(note));
		assertTrue(STORE.deleteAllBookNotes("b3"));
		assertFalse(STORE.hasNote(note));
		assertEquals(1, rows(STORE.queryBookHighlights("b3")));
		assertEquals(1, rows(STORE.queryBookBookmarks("b3")));
	}

	@Test
	public void aNoteWithoutSelectedTextIsSavedUnderItsLabel() {
		NoteItem note = item("b4", "c1", 0f, "批注");
		note.operateId = "op4";
		STORE.saveNote(note, NoteType.NOTE, false);
		assertTrue(STORE.hasNote(note));
		assertEquals("批注", first(STORE.queryNoteByOperateId("op4"), "_rich_keyword"));
	}

	/** Opens a txt book in the reader as the shelf does, for the given work dir (1 is the member store). */
	static ReaderActivity open(String name, int workDir) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		File f = new File(Environment.getExternalStorageDirectory(), "books/" + name);
		f.getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder("第一章 开始\n");
		for (int j = 0; j < 200; j++) sb.append("这是一段用于测试划线的文字，第").append(j).append("行。\n");
		FileOutputStream out = new FileOutputStream(f);
		out.write(sb.toString().getBytes("GBK"));
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
		intent.putExtra("bookname", "demo");
		intent.putExtra("origin", "interior");
		intent.putExtra("work_dir", workDir);
		intent.putExtra("bookId", "local1");
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(f.getAbsolutePath()));
		ReaderActivity a = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(); // lays the view out, which starts the open thread
		for (int i = 0; i < 400 && BookView.drawState != 0; i++) {
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return a;
	}

	/** Holds a finger below a line, then slides it from one x to another: rightward marks, leftward erases. */
	static void slide(BookView v, float from, float to, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // held: a long press
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + 50 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, to, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static TextElement at(List elements, int i) {
		return (TextElement) elements.get(i);
	}

	static int underlines(BookView v, int workDir) {
		return rows(workDir == 1 ? NoteManager2.getInstance().queryNotesByType(v.getCurrentAnnotation(), 1, false)
				: NoteManager.getInstance().queryByType(v.getCurrentAnnotation(), 1, false));
	}

	@Test
	public void erasingNextToOrOverTheStartOfAnUnderlineKeepsIt() throws Exception {
		ReaderPrefs.setNoteStyleMode(1); // as the menu's underline button saves it
		for (int workDir : new int[] {0, 1}) { // the local and the member note stores
			BookView v = open("erase" + workDir + ".txt", workDir).getBookView();
			List els = v.chapters[1].getElements();
			float y = at(els, 30).y + at(els, 30).height * 1.5f; // a finger below the line marks it
			slide(v, at(els, 30).x, at(els, 35).x, y); // underlines characters 30 to 35
			slide(v, at(els, 41).x + 1, at(els, 37).x - 1, y); // erases 37 to 41, one character after it
			assertEquals(1, underlines(v, workDir));
			slide(v, at(els, 32).x + 1, at(els, 28).x - 1, y); // erases 28 to 32, over its start only
			assertEquals(1, underlines(v, workDir));
			slide(v, at(els, 38).x + 1, at(els, 27).x - 1, y); // erases all of it
			assertEquals(0, underlines(v, workDir));
		}
	}
}
