package com.readingjoy.downloadmanager.core;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import cn.velvinor.service.dulmgr.db.TaskDatabaseHelper;

import cn.velvinor.tabview.share.DownloadBuilder;

import com.readingjoy.downloadmanager.base.DownloadInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * Forty thousand bytes; a cut answer sends only the first 20000, i.e. half.
	 */
	static final byte[] BODY = new byte[40000];
	HttpServer server;
	String base;
	/**
	 * Volatile because the server's handler thread writes these fields while the test thread reads
	 * them; range always holds the last request's header.
	 */
	volatile String range;
	/**
	 * Starts true, so the first request of every test is cut off.
	 */
	volatile boolean broken = true;
	DownloadManager manager;
	String dir;

	@Before
	public void serve() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
		dir = new File(app.getCacheDir(), "dm").getPath();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The first answer breaks off after half the bytes; a range continues from its start.
		server.createContext("/book.zip", ex -> {
			range = ex.getRequestHeaders().getFirst("Range");
			// Only an open range parses right: "bytes=20000-" strips to 20000, but a closed range
			// would run its two numbers together.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A length of 0 makes HttpServer send the body chunked, so the client sees a short
			// body only as a broken stream.
			ex.sendResponseHeaders(range == null ? 200 : 206, 0);
			OutputStream out = ex.getResponseBody();
			out.write(BODY, from, broken ? 20000 : BODY.length - from);
			out.flush();
			if (broken) {
				broken = false;
				// Throwing instead of closing the exchange drops the connection mid-body.
				throw new RuntimeException("connection lost");
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Polls for about 5 s (500 passes of 10 ms), idling the main looper so posted work runs; gives
	 * RUNNING if the download never settles.
	 */
	int status(long id) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			Cursor c = manager.query(new DownloadQueryBuilderAlt().setFilterById(id));
			// A missing row reads as 0, which ends the wait at once.
			int status = c.moveToFirst() ? c.getInt(1) : 0;
			c.close();
			if (status != DownloadManager.STATUS_PENDING && status != DownloadManager.STATUS_RUNNING) return status;
			Thread.sleep(10);
		}
		return DownloadManager.STATUS_RUNNING;
	}

	@Test
	public void aKeptDownloadPausesWhenCutAndStartGoesOnFromItsPart() throws Exception {
		long id = new DownloadBuilder(manager).setUrl(base + "/book.zip").setCachePath(dir).enqueue("bookdownload", true);
		// Keeping the part (true) turns the broken connection into PAUSED rather than FAILED.
		assertEquals(DownloadManager.STATUS_PAUSED, status(id));
		File file = new File(dir, "book.zip");
		assertEquals(20000, file.length());
		manager.start(id);
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, status(id));
		assertEquals("bytes=20000-", range);
		assertEquals(BODY.length, file.length());
	}

	@Test
	public void aDownloadCutOffWithTheLastRunWaitsForStartAndGoesOnFromItsPart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File part = new File(dir, "book.zip");
		part.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(part);
		out.write(BODY, 0, 20000);
		out.close();
		ContentValues row = new ContentValues();
		row.put("_id", 77);
		row.put("uri", base + "/book.zip");
		row.put("local_filename", part.getPath());
		row.put("status", DownloadManager.STATUS_RUNNING);
		row.put("bytes_so_far", 20000);
		// This row imitates one left RUNNING by an earlier process, with its 20000 bytes already
		// on disk.
		new TaskDatabaseHelper(app, "iydDulMgr.db", null, 2).getWritableDatabase().insert("iyd_download", null, row);
		manager.addListener(app, map -> { });
		assertEquals(DownloadManager.STATUS_PAUSED, status(77));
		// Nothing has been requested yet, so the cut is still armed; clear it so the resumed
		// request completes.
		broken = false;
		manager.start(77);
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, status(77));
		assertEquals("bytes=20000-", range);
		assertEquals(BODY.length, part.length());
	}

	@Test
	public void anUnkeptDownloadFailsWithoutItsPartAndRemoveDropsAPausedOnesPart() throws Exception {
		long failed = new DownloadBuilder(manager).setUrl(base + "/book.zip").setCachePath(dir).enqueue("x", false);
		assertEquals(DownloadManager.STATUS_FAILED, status(failed));
		assertFalse(new File(dir, "book.zip").exists());
		// The failed download used up the cut; arm it again for the kept one.
		broken = true;
		// A separate folder, so the check above cannot be confused with this file.
		long kept = new DownloadBuilder(manager).setUrl(base + "/book.zip").setCachePath(dir + "/k").enqueue("x", true);
		assertEquals(DownloadManager.STATUS_PAUSED, status(kept));
		manager.remove(kept);
		assertFalse(new File(dir + "/k", "book.zip").exists());
		Cursor c = manager.query(new DownloadQueryBuilderAlt().setFilterById(kept));
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void aReportRunLateHoldsTheStateOfItsMomentSoTheFinishIsReportedOnce() throws Exception {
		broken = false;
		List<Integer> seen = new ArrayList<>();
		manager.addListener(RuntimeEnvironment.getApplication(), map -> {
			for (Object record : map.values()) seen.add(((DownloadInfo) record).status);
		});
		// Drain earlier work so only reports from this download are counted.
		ShadowLooper.idleMainLooper();
		new DownloadBuilder(manager).setUrl(base + "/book.zip").setCachePath(dir).enqueue("x", false);
		// Runs just one queued task, leaving later reports to be delivered after the download has
		// finished.
		shadowOf(Looper.getMainLooper()).runOneTask();
		File file = new File(dir, "book.zip");
		for (int i = 0; i < 500 && file.length() < BODY.length; i++) Thread.sleep(10);
		// Gives the manager time after the last byte to record the finish before the queued
		// reports run.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(1, Collections.frequency(seen, DownloadManager.STATUS_SUCCESSFUL));
	}
}
