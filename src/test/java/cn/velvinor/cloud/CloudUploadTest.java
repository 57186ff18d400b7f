package cn.velvinor.cloud;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.app.BookManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.dao.DownloadTaskDao;
import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.ui.shelf.CombinedGridViewShelf;
import cn.velvinor.ui.shelf.ShelfFragment;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {
	MainTab tab;
	BookDao dao = new BookDao();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage checks see a mounted card with free room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tab = Robolectric.buildActivity(MainTab.class).setup().get();
		idle();
	}

	void idle() throws Exception {
		// Five rounds of a 100 ms sleep and a main-looper idle, for work that finishes on other
		// threads.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
	}

	/** A book imported from the SD card, with its file. */
	BookListInfo localBook(String id, String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		new FileWriter(file).append("第一章").close();
		BookListInfo book = new BookListInfo();
		book.bookId = id;
		book.name = name;
		book.url = file.getPath();
		book.extraInfoC = id;
		book.sortLetter = "#";
		book.tag = "未分类";
		book.sortId = 1;
		book.bookStatus = "本机";
		dao.insertBook(tab, UserPrefs.getUSER(), book);
		return book;
	}

	/** Confirms the upload of the book and hands the server's answer to the task's callback as the upload manager reports it. */
	void upload(BookListInfo book, int state, String uuid) {
		// Queues an upload task; the loop below finds it by the file path.
		BookShelfView.current.uploadBook(book);
		for (Object o : DownloadTaskDao.getInstance(tab).getAllTasks()) {
			DownloadTask task = (DownloadTask) o;
			if (book.url.equals(task.getUploadFilePath())) {
				DownloadTask answer = new DownloadTask();
				answer.setTaskState(state);
				answer.setUploadResult("{\"tempRel\":[{\"fileId\":\"" + book.bookId + "\",\"uuid\":\"" + uuid + "\"}],\"data\":[{\"uuid\":\"" + uuid
						+ "\",\"origin\":\"import\",\"title\":\"" + book.name + "\",\"url\":\"" + book.name + "\",\"resourceId\":\"\",\"pic\":\"\","
						+ "\"isdelete\":0,\"sortId\":0,\"cDate\":1000,\"length\":9}]}");
				// The answer goes straight to the task's callback, so nothing is uploaded.
				DownloadManager.getInstance(tab).getTaskCallback(task.getTaskId()).onTaskAdded(answer);
			}
		}
	}

	static CombinedGridViewShelf shelfIn(View view) {
		if (view instanceof CombinedGridViewShelf) return (CombinedGridViewShelf) view;
		// Depth first; the first shelf found wins, null when there is none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CombinedGridViewShelf shelf = shelfIn(((ViewGroup) view).getChildAt(i));
			if (shelf != null) return shelf;
		}
		return null;
	}

	@Test
	public void uploadedBooksReplaceTheirLocalRowsAndAreListedUnderUploads() throws Exception {
		// State 134 replaces a book's local row; the third book, given 63, keeps its local row.
		upload(localBook("l1", "甲.txt"), 134, "c0ffee-1");
		upload(localBook("l2", "乙.txt"), 134, "c0ffee-2");
		upload(localBook("l3", "丙.txt"), 63, "c0ffee-3");
		idle();
		for (String id : new String[] {"1", "2"}) {
			assertNull(dao.getBookByIdAndUser(tab, "l" + id, UserPrefs.getUSER()));
			assertEquals("import", dao.getBookByIdAndUser(tab, "c0ffee-" + id, UserPrefs.getUSER()).bookStatus);
		}
		// A replaced book's file is found under the directory of its new id.
		assertTrue(new File(BookManager.getBookDir("c0ffee-1") + "甲.txt").exists());
		assertEquals("本机", dao.getBookByIdAndUser(tab, "l3", UserPrefs.getUSER()).bookStatus);
		assertNull(dao.getBookByIdAndUser(tab, "c0ffee-3", UserPrefs.getUSER()));

		Bundle args = new Bundle();
		args.putInt("jumptag", 4);
		tab.replaceFragment(ShelfFragment.class, "shelfjumpfragment", true, args);
		idle();
		// The help entry, then the two uploaded books.
		assertEquals(3, shelfIn(tab.getSupportFragmentManager().findFragmentByTag("shelfjumpfragment").getView()).getGridAdapter().getItemCount());
	}
}
