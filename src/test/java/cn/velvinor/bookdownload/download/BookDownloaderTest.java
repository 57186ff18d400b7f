package cn.velvinor.bookdownload.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.bookdownload.BookDownloadService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BookDownloaderTest {
	HttpServer server;
	String base;
	final AtomicInteger requests = new AtomicInteger();
	final List<Integer> statuses = new ArrayList<Integer>();

	@Before
	public void serve() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			// The answer waits a little, as a server does, so the service's listener is in place.
			try { Thread.sleep(100); } catch (InterruptedException e) { }
			boolean found = ex.getRequestURI().getPath().equals("/book.zip");
			ex.sendResponseHeaders(found ? 200 : 404, found ? 3000 : -1);
			if (found) ex.getResponseBody().write(new byte[3000]);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	BookDownloadInfo download(String path) throws Exception {
		BookDownloadService service = Robolectric.buildService(BookDownloadService.class).create().get();
		BookDownloadInfo info = new BookDownloadInfo();
		info.bookId = "7001";
		info.url = base + path;
		new BookDownloader().downloadBook(service, new Handler(Looper.getMainLooper()), info, new DownloadCallback() {
			public void onDownloadUpdated(BookDownloadInfo i) {
				statuses.add(i.status);
			}
		});
		for (int i = 0; i < 500 && info.status != 2 && info.status != 3; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return info;
	}

	@Test
	public void aWholeBookIsDownloadedIntoItsFile() throws Exception {
		BookDownloadInfo info = download("/book.zip");
		assertEquals(2, info.status);
		assertEquals(3000, new File(info.filePath).length());
	}

	@Test
	public void aFailingDownloadIsTriedTwiceMoreThenReportedFailed() throws Exception {
		BookDownloadInfo info = download("/gone.zip");
		assertEquals(2, Collections.frequency(statuses, 5));
		assertEquals(3, requests.get());
		assertEquals(3, info.status);
	}

	@Test
	public void twoBooksStartedOnOneDownloaderEachGetTheirOwnFile() throws Exception {
		BookDownloadService service = Robolectric.buildService(BookDownloadService.class).create().get();
		BookDownloader downloader = new BookDownloader();
		BookDownloadInfo[] infos = new BookDownloadInfo[2];
		for (int i = 0; i < 2; i++) {
			infos[i] = new BookDownloadInfo();
			infos[i].bookId = "700" + (i + 1);
			infos[i].url = base + "/book.zip";
			downloader.downloadBook(service, new Handler(Looper.getMainLooper()), infos[i], new DownloadCallback() {
				public void onDownloadUpdated(BookDownloadInfo i) {
				}
			});
		}
		for (int i = 0; i < 500 && (infos[0].status != 2 || infos[1].status != 2); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(2, infos[0].status);
		assertNotEquals(infos[1].filePath, infos[0].filePath);
		assertEquals(3000, new File(infos[0].filePath).length());
	}
}
