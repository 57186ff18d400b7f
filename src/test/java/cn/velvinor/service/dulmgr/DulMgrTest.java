package cn.velvinor.service.dulmgr;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import cn.velvinor.service.dulmgr.activity.DulMgrActivity;
import cn.velvinor.service.dulmgr.dao.DownloadTaskDao;
import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.util.ResourceUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DulMgrTest {
	static final byte[] BODY = new byte[40000];
	HttpServer server;
	String base;
	File dir;
	Context context;
	final CountDownLatch release = new CountDownLatch(1);
	volatile String range;

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) i;
		context = RuntimeEnvironment.getApplication();
		dir = new File(context.getCacheDir(), "dl");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/book.txt", ex -> {
			range = ex.getRequestHeaders().getFirst("Range");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			ex.sendResponseHeaders(range == null ? 200 : 206, BODY.length - from);
			ex.getResponseBody().write(BODY, from, BODY.length - from);
			ex.close();
		});
		// Sends half, then waits before sending the rest.
		server.createContext("/slow.txt", ex -> {
			range = ex.getRequestHeaders().getFirst("Range");
			ex.sendResponseHeaders(200, BODY.length);
			OutputStream out = ex.getResponseBody();
			out.write(BODY, 0, 20000);
			out.flush();
			try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			try { out.write(BODY, 20000, 20000); ex.close(); } catch (Exception e) { }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		release.countDown();
		server.stop(0);
	}

	DownloadTask await(String url, int state) throws Exception {
		for (int i = 0; i < 500; i++) {
			for (Object o : DownloadTaskDao.getInstance(context).getAllTasks()) {
				DownloadTask task = (DownloadTask) o;
				if (url.equals(task.getUrl()) && task.getTaskState() == state) return task;
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		throw new AssertionError("state " + state + " not reached for " + url);
	}

	@Test
	public void aListedDownloadLandsInItsFileAndShowsOnTheListScreen() throws Exception {
		String url = base + "/book.txt";
		DownloadManager.getInstance(context).addDownloadTask(21, url, dir.getPath(), null, "书", null, null, null);
		DownloadTask task = await(url, 130);
		assertEquals(BODY.length, new File(dir, "book.txt").length());
		assertEquals(BODY.length, task.getTotalSize());
		DulMgrActivity screen = Robolectric.buildActivity(DulMgrActivity.class).setup().get();
		assertEquals(View.INVISIBLE, control(screen, url).getVisibility());
	}

	/** The list screen's control button of the row for url, as the adapter draws it. */
	static View control(DulMgrActivity screen, String url) {
		ListView list = (ListView) screen.findViewById(ResourceUtil.getId(screen, "lv_download_task"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (url.equals(((DownloadTask) list.getAdapter().getItem(i)).getUrl())) {
				return list.getAdapter().getView(i, null, list).findViewById(ResourceUtil.getId(screen, "btn_download_control"));
			}
		}
		return null;
	}

	@Test
	public void pausedOnTheListScreenTheDownloadKeepsItsPartAndGoesOnFromThere() throws Exception {
		String url = base + "/slow.txt";
		File file = new File(dir, "slow.txt");
		DownloadManager.getInstance(context).addDownloadTask(21, url, dir.getPath(), null, "慢书", null, null, null);
		for (int i = 0; i < 500 && file.length() < 20000; i++) Thread.sleep(10);
		DulMgrActivity screen = Robolectric.buildActivity(DulMgrActivity.class).setup().get();
		control(screen, url).performClick();
		release.countDown();
		await(url, 56);
		assertEquals(20000, file.length());
		server.removeContext("/slow.txt");
		server.createContext("/slow.txt", ex -> {
			range = ex.getRequestHeaders().getFirst("Range");
			ex.sendResponseHeaders(206, 20000);
			ex.getResponseBody().write(BODY, 20000, 20000);
			ex.close();
		});
		ShadowLooper.idleMainLooper();
		control(screen, url).performClick();
		await(url, 130);
		assertEquals("bytes=20000-", range);
		assertEquals(BODY.length, file.length());
		int rows = 0;
		for (Object o : DownloadTaskDao.getInstance(context).getAllTasks()) rows += url.equals(((DownloadTask) o).getUrl()) ? 1 : 0;
		assertEquals(1, rows);
	}

	@Test
	public void aFailedDownloadIsInterruptedAndDeletingItDropsRowAndPart() throws Exception {
		String url = base + "/missing.txt";
		DownloadManager manager = DownloadManager.getInstance(context);
		manager.addUrlTask(url, dir.getPath(), null);
		String id = await(url, 132).getTaskId();
		File part = new File(dir, "missing.txt");
		part.createNewFile();
		manager.deleteTask(id);
		assertFalse(part.exists());
		assertNull(DownloadTaskDao.getInstance(context).getTaskById(id));
	}
	@Test
	public void aFontDownloadAndAnUploadShowOnTheScreenAndRetryFetchesTheFailedOne() throws Exception {
		String url = base + "/font.ttf";
		File book = new File(context.getCacheDir(), "up.txt");
		java.nio.file.Files.write(book.toPath(), BODY);
		server.createContext("/upload", ex -> { ex.sendResponseHeaders(200, 2); ex.getResponseBody().write("ok".getBytes()); ex.close(); });
		DownloadManager manager = DownloadManager.getInstance(context);
		manager.addUrlTask(url, dir.getPath(), null);
		manager.addFileTask(12, java.util.Collections.singletonMap("upload", book.getPath()), base + "/upload", null, null);
		await(url, 132);
		await(base + "/upload", 134);
		DulMgrActivity screen = Robolectric.buildActivity(DulMgrActivity.class).setup().get();
		assertNotNull(control(screen, base + "/upload"));
		server.createContext("/font.ttf", ex -> { ex.sendResponseHeaders(200, BODY.length); ex.getResponseBody().write(BODY); ex.close(); });
		control(screen, url).performClick();
		await(url, 130);
		assertEquals(BODY.length, new File(dir, "font.ttf").length());
	}

	@Test
	public void aRowsControlTapReturnsAtOnceAndTheRowShowsTheDownloadOnceItLands() throws Exception {
		String url = base + "/missing.txt";
		DownloadManager.getInstance(context).addUrlTask(url, dir.getPath(), null);
		await(url, 132);
		DulMgrActivity screen = Robolectric.buildActivity(DulMgrActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(ResourceUtil.getId(screen, "lv_download_task"));
		View control = list.getChildAt(0).findViewById(ResourceUtil.getId(screen, "btn_download_control"));
		server.createContext("/missing.txt", ex -> { ex.sendResponseHeaders(200, BODY.length); ex.getResponseBody().write(BODY); ex.close(); });
		// the first tap starts the task and redraws the row with a retry button, the second is that retry
		for (int tap = 0; tap < 2; tap++) {
			long start = System.nanoTime();
			control.performClick();
			assertTrue("the tap held the screen", System.nanoTime() - start < 200_000_000L);
		}
		await(url, 130);
		for (int i = 0; i < 200 && list.getChildAt(0).findViewById(control.getId()).getVisibility() != View.INVISIBLE; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(control.getId()).getVisibility());
	}
}
