package cn.velvinor.bookcity;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.client.HttpRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchPicTest {

	@Test
	public void theMainTabStartsTheLaunchPictureFetchAndTheServedPictureIsSavedForTheNextStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage checks see a mounted card with free room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		final List<String> asked = new ArrayList<String>();
		// One entry whose date window spans the run, with PNG bytes as its data, so it is in
		// schedule and gets saved.
		final String answer = "{\"flag\":1,\"list\":[{\"startDate\":\"2000-01-01 00:00:00\",\"endDate\":\"2099-12-31 23:59:59\","
				+ "\"format\":\"png\",\"data\":\"" + Base64.encodeToString(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Base64.NO_WRAP) + "\"}]}";
		final LaunchPicHandler handler = new LaunchPicHandler();
		// Stands in for the network: each URL is recorded and answered at once with a 200 carrying
		// the body above.
		LaunchPicManager.requester = new HttpRequester(ReadingJoyApp.app, handler) {
			@Override
			public void sendRequest(String url, List params, int requestid) {
				asked.add(url);
				// Same shape as the app's answers: (request id, 1, status, body).
				handler.obtainMessage(requestid, 1, 200, answer).sendToTarget();
			}
		};
		assertFalse(LaunchPicManager.isInSchedule(ReadingJoyApp.app));
		Robolectric.buildActivity(MainTab.class, new Intent(ReadingJoyApp.app, MainTab.class)).setup();
		// The fetch starts off the main thread; waits up to 400 × 100 ms for the request.
		for (int i = 0; i < 400 && asked.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Lets the main looper handle the answer that was posted.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, asked.size());
		// The request path ends in /5.8.
		assertTrue(asked.get(0).endsWith("/5.8"));
		assertTrue(LaunchPicManager.isInSchedule(ReadingJoyApp.app));
		assertNotNull(LaunchPicManager.loadLaunchPic());
	}
}
