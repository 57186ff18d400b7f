package cn.velvinor.bookdownload;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.velvinor.bookdownload.order.PayInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadServiceTest {

	List<String> answersTo(Application app, int requestCode, int resultCode) {
		PayInfo pay = new PayInfo();
		pay.bookId = "7002";
		// Counts only broadcasts after this call; before + 1 also skips the pay broadcast sent
		// below.
		int before = shadowOf(app).getBroadcastIntents().size();
		app.sendBroadcast(new Intent("action.cn.iyd.pay").putExtra("requestCode", requestCode)
				.putExtra("resultCode", resultCode).putExtra("BookDownloadPayInfo", pay));
		// The receivers run on the main looper and answer only when it is idled.
		ShadowLooper.idleMainLooper();
		List<String> answers = new ArrayList<String>();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent i : sent.subList(before + 1, sent.size())) {
			// Each answer reads "action bookId status", with status -1 when there is none.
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
		// Result code 5 under request code 10664 ends with the same status 11.
		assertEquals(List.of("action.cn.iyd.pay 7002 1", "action.cn.iyd.book.download 7002 11"),
				answersTo(app, 10664, 5));
		// Neither refusal queued a download.
		assertEquals(0, cn.velvinor.bookdownload.download.BookDownloader.downloadIds.size());
	}
}
