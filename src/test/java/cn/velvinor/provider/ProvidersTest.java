package cn.velvinor.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	/**
	 * Each authority is this prefix plus the first path segment, e.g. ".bookupdate" for
	 * "bookupdate/mybooks".
	 */
	static final String P = "content://com.velvinor.reader.book706741.";
	/** Each table: path, key column, then the columns that may not be null. */
	static final String[] TABLES = { "bookcity/mybooks _id bookname url", "subscriptionbookcity/mybooks _id bookname url",
			"bookupdate/mybooks _id", "cloud/Cloud_version _id", "iydpay/payment _id", "knowledge/knowledgeAttention _id",
			"lastReadBook/bookcitybook _id bookname url", "note105/bookmark id bookid", "search/searchContent_hot _id",
			"subscriptionLastReadBook/bookcitybook _id bookname url", "subscriptionNote105/bookmark id bookid",
			"subscriptionWebreader/web_bookmark _id", "webreaderedit/bookNoteEdit _id bookId bookname", "webreader/web_bookmark _id" };

	ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * cols[0] is the path; cols[1] is the key and gets the id; every later column gets a non-null
	 * value.
	 */
	static ContentValues row(String[] cols, long id) {
		ContentValues v = new ContentValues();
		v.put(cols[1], id);
		for (int i = 2; i < cols.length; i++) v.put(cols[i], "书");
		return v;
	}

	int count(Uri uri, String key, long id) {
		Cursor c = resolver.query(uri, null, key + "=?", new String[] { String.valueOf(id) }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void everyProviderStoresFindsChangesAndRemovesARowUnderItsAuthority() {
		List<String> failed = new ArrayList<String>();
		// Failures are collected instead of asserted one by one, so a single run lists every
		// broken provider.
		for (String table : TABLES) {
			String[] cols = table.split(" ");
			Uri uri = Uri.parse(P + cols[0]);
			String key = cols[1];
			try {
				Uri row = resolver.insert(uri, row(cols, 7007));
				int found = count(uri, key, 7007);
				int updated = resolver.update(uri, row(cols, 7008), key + "=?", new String[] { "7007" });
				int moved = count(uri, key, 7008);
				int deleted = resolver.delete(uri, key + "=?", new String[] { "7008" });
				// Packs all outcomes into one string. A correct provider gives "<uri>/7007 11110":
				// one row found, updated, moved and deleted, then zero left.
				String got = row + " " + found + updated + moved + deleted + count(uri, key, 7008);
				if (!got.equals(uri + "/7007 11110")) failed.add(cols[0] + ": " + got);
			} catch (Exception e) {
				// An exception is logged with the whole table spec.
				failed.add(table + ": " + e);
			}
		}
		assertEquals("[]", failed.toString());
	}

	@Test
	public void aBatchIsOneTransactionWithOneNoticeAndAFailedStepUndoesItAll() throws Exception {
		Uri uri = Uri.parse(P + "bookupdate/mybooks");
		String auth = "com.velvinor.reader.book706741.bookupdate";
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(uri).withValue("_id", 41).build());
		ops.add(ContentProviderOperation.newInsert(uri).withValue("_id", 42).build());
		resolver.applyBatch(auth, ops);
		// A batch of two inserts must send exactly one change notice.
		assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
		// 1 + 1 - 1: both rows 41 and 42 must exist.
		assertEquals(1, count(uri, "_id", 41) + count(uri, "_id", 42) - 1);
		// An update that matches no row returns 0 and sends no notice, so the count stays 1.
		assertEquals(0, resolver.update(uri, row(new String[] { "", "_id" }, 50), "_id=?", new String[] { "99" }));
		assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
		ops.clear();
		ops.add(ContentProviderOperation.newInsert(uri).withValue("_id", 43).build());
		// The delete matches nothing, so withExpectedCount(1) makes applyBatch throw. The insert
		// of 43 in the same batch must then roll back.
		ops.add(ContentProviderOperation.newDelete(uri).withSelection("_id=?", new String[] { "99" }).withExpectedCount(1).build());
		try {
			resolver.applyBatch(auth, ops);
			fail();
		} catch (android.content.OperationApplicationException expected) {
		}
		assertEquals(0, count(uri, "_id", 43));
		// An unknown path under a known authority returns null instead of throwing.
		assertNull(resolver.query(Uri.parse(P + "bookupdate/other"), null, null, null, null));
	}
}
