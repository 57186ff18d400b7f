package cn.velvinor.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.shelf.CircleProgressBar;
import cn.velvinor.user.UserPrefs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ShelfDownloadTest {

	@Test
	public void aBookDownloadedFromTheServerLandsOnTheShelf() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("bookinfo.json"));
		out.write("{\"bookID\":\"9001\",\"bookName\":\"测试书\",\"bookAuthor\":\"作者\",\"status\":\"1\"}".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("1.txt"));
		out.write("第一章".getBytes("UTF-8"));
		out.close();
		final byte[] body = zip.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/9001.zip", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			BookActionListener shelf = new BookActionListener(app, new BookmarkHelper(app));
			app.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_BOOK")
					.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/9001.zip")
					.putExtra("bookId", "9001"));
			BookListInfo book = null;
			for (int i = 0; i < 500 && book == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
				book = new BookDao().getBookByIdAndUser(app, "9001", UserPrefs.getUSER());
			}
			assertNotNull(book);
			assertEquals("测试书", book.name);
			assertEquals("作者", book.author);
			shelf.release();
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailedShelfDownloadIsToastedAsAnErrorNotAsDone() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			BookActionListener shelf = new BookActionListener(app, new BookmarkHelper(app));
			shelf.downloadUtil.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/9002.zip")
					.setCachePath(app.getCacheDir().getPath()).enqueue("bookshelfDownload", false);
			for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertEquals(app.getString(R.string.str_common_download_error), ShadowToast.getTextOfLatestToast());
			shelf.release();
		} finally {
			server.stop(0);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theShelfProgressRingShowsItsArcApartFromTheRing() {
		CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication());
		ring.measure(View.MeasureSpec.makeMeasureSpec(72, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(72, View.MeasureSpec.EXACTLY));
		ring.layout(0, 0, 72, 72);
		ring.setProgress(50);
		Bitmap bitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(bitmap));
		// half done: the arc runs from the top clockwise to the bottom, over the ring's right side
		assertNotEquals(bitmap.getPixel(3, 36), bitmap.getPixel(68, 36));
	}
}
