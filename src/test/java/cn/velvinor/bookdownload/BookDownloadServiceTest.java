package cn.velvinor.bookdownload;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Environment;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.download.BookDownloadInfo;
import cn.velvinor.bookdownload.order.PayInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadServiceTest {

	List<String> answersTo(Application app, int requestCode, int resultCode) {
		PayInfo pay = new PayInfo();
		pay.bookId = "7002";
		int before = shadowOf(app).getBroadcastIntents().size();
		app.sendBroadcast(new Intent("action.cn.iyd.pay").putExtra("requestCode", requestCode)
				.putExtra("resultCode", resultCode).putExtra("BookDownloadPayInfo", pay));
		ShadowLooper.idleMainLooper();
		List<String> answers = new ArrayList<String>();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent i : sent.subList(before + 1, sent.size())) {
			answers.add(i.getAction() + " " + i.getStringExtra("bookId") + " " + i.getIntExtra("status", -1));
		}
		return answers;
	}

	@Test
	public void anUnpaidBookEndsItsDownloadWithoutStartingOne() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(BookDownloadService.class).create();
		// The pay dialog declined, then the recharge screen failed.
		assertEquals(List.of("action.cn.iyd.pay 7002 0", "action.cn.iyd.book.download 7002 11"),
				answersTo(app, 0, Activity.RESULT_CANCELED));
		assertEquals(List.of("action.cn.iyd.pay 7002 1", "action.cn.iyd.book.download 7002 11"),
				answersTo(app, 10664, 5));
		assertEquals(0, cn.velvinor.bookdownload.download.BookDownloader.downloadIds.size());
	}

	@Test
	public void aDownloadedIydeBookWhoseOpfStartsWithAByteOrderMarkLandsOnTheShelf() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		final BookDownloadService service = Robolectric.buildService(BookDownloadService.class).create().get();
		File iyde = new File(app.getCacheDir(), "9101.iyde");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(iyde));
		out.putNextEntry(new ZipEntry("META-INF/com.readingjoy.options.xml"));
		out.write("<options><bookID>9101</bookID><resourceName>测试书</resourceName></options>".getBytes("UTF-8"));
		// Saved by a Windows editor, the package file opens with a byte order mark.
		out.putNextEntry(new ZipEntry("OEBPS/content.opf"));
		out.write("\uFEFF<?xml version=\"1.0\" encoding=\"UTF-8\"?><package><manifest><item id=\"c1\" href=\"c1.html\" media-type=\"application/xhtml+xml\"/></manifest></package>".getBytes("UTF-8"));
		out.close();
		final BookDownloadInfo info = new BookDownloadInfo();
		info.bookId = "9101";
		info.filePath = iyde.getPath();
		info.status = 2;
		// The download manager reports a finished download from its own thread.
		Thread manager = new Thread(() -> service.onDownloadFinished(info));
		manager.setDaemon(true);
		manager.start();
		BookListInfo book = null;
		for (int i = 0; i < 500 && book == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			book = new BookDao().getBookByIdAndUser(app, "9101", UserPrefs.getUSER());
		}
		assertNotNull(book);
		assertEquals("测试书", book.name);
	}

	@Test
	public void aChapterReplyWithoutItsChapterEndsTheDownloadAsFailed() throws Exception {
		final List<ResponseHandlerInterface> asked = new ArrayList<ResponseHandlerInterface>();
		Field client = HttpRequester.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		client.set(null, new AsyncHttpClient() {
			public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
				asked.add(handler);
				return null;
			}
		});
		UserPrefs.setUser("u7");
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(BookDownloadService.class, new Intent().putExtra("bookid", "7003").putExtra("cId", "c5"))
				.create().startCommand(0, 1);
		((AsyncHttpResponseHandler) asked.get(0)).onSuccess(200, null,
				"{\"tag\":151,\"pop\":\"dl_parase\",\"book\":{\"bookAuthor\":\"A\",\"status\":\"1\"},\"feetype\":1}".getBytes("UTF-8"));
		ShadowLooper.idleMainLooper();
		List<String> answers = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			answers.add(i.getAction() + " " + i.getStringExtra("bookId") + " " + i.getIntExtra("status", -1));
		}
		// The service's failure answer, which takes down the waiting screen's progress dialog.
		assertEquals(List.of("action.cn.iyd.book.download 7003 1"), answers);
	}
}
