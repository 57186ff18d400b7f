package cn.velvinor.provider.book;

import android.database.Cursor;

import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
