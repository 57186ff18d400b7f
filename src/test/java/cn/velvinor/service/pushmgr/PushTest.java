package cn.velvinor.service.pushmgr;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static String message(int type, String mode) {
		return message(type, mode, "");
	}

	static String message(int type, String mode, String icon) {
		// content is a JSON string holding an array, hence the double escaping. action_loc_key and
		// loc_key are asserted as title and text.
		return "{\"msgId\":\"m1\",\"noti_mode\":\"" + mode + "\",\"ct_hdlr\":\"h\",\"msgIcon\":\"" + icon + "\","
				+ "\"content\":\"[{\\\"type\\\":" + type + "}]\","
				+ "\"aps\":{\"alert\":{\"action_loc_key\":\"新消息\",\"loc_key\":\"书架有更新\"}}}";
	}

	static String answer(int flag, int seconds, String list) {
		return "{\"flag\":" + flag + ",\"interval_second\":" + seconds + ",\"list\":[" + list + "]}";
	}

	/**
	 * Each test gets a fresh service, since JUnit builds a new instance per test.
	 */
	PushService service = Robolectric.buildService(PushService.class).create().get();

	java.util.List<Notification> answered(String json) {
		// Feeds the answer straight to the handler; no network is involved.
		new PushResponseHandler(service).onSuccess(200, null, json.getBytes());
		return shown();
	}

	java.util.List<Notification> shown() {
		ShadowLooper.idleMainLooper();
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aPushAnswerWithAMessageShowsItsNotification() {
		java.util.List<Notification> shown = answered(answer(1, 0, message(6, "statusbar")));
		assertEquals(1, shown.size());
		assertEquals("新消息", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("书架有更新", shadowOf(shown.get(0)).getContentText().toString());
	}

	@Test
	public void withoutTheFlagOrAStatusBarModeNothingIsPostedAndOtherModesOpenTheApp() {
		// Flag 0 posts nothing, mode "dialog" starts MainTab instead, and type 99 posts nothing.
		assertEquals(0, answered(answer(0, 0, message(6, "statusbar"))).size());
		assertEquals(0, answered(answer(1, 0, message(6, "dialog"))).size());
		assertEquals("cn.velvinor.maintab.activity.MainTab", shadowOf(service.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, answered(answer(1, 0, message(99, "statusbar"))).size());
	}

	@Test
	public void anIntervalOverFiveMinutesBecomesTheAlarmsAndAShorterOneIsIgnored() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
		// Alarm interval set at create: 7200000 ms.
		assertEquals(7200000L, alarms.getNextScheduledAlarm().interval);
		// 200 s leaves the interval at 7200000 ms. 600 s becomes 600 × 1000 = 600000 ms.
		answered(answer(0, 200, ""));
		assertEquals(7200000L, service.getInterval());
		answered(answer(0, 600, ""));
		assertEquals(600000L, service.getInterval());
		assertEquals(600000L, alarms.getNextScheduledAlarm().interval);
	}

	@Test
	public void aMessageWithAnIconFetchesItFromItsUrlBeforeShowingAndShowsWithoutItWhenTheFetchFails() throws Exception {
		// Mounted storage so the icon cache folder can be written.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", ex -> { ex.sendResponseHeaders(200, 4); ex.getResponseBody().write(new byte[4]); ex.close(); });
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			int shown = 0;
			// First icon is served; the second gets 404.
			for (String icon : new String[] { base + "/icon.png", base + "/none.png" }) {
				java.util.List<Notification> all = answered(answer(1, 0, message(6, "statusbar", icon)));
				// The notification appears only after the fetch ends, so this polls up to 300 × 10
				// ms.
				for (int i = 0; i < 300 && all.size() == shown; i++) { Thread.sleep(10); all = shown(); }
				assertEquals(++shown, all.size());
			}
			// Only the icon that was fetched is cached.
			assertEquals(1, new File(android.os.Environment.getExternalStorageDirectory(), "ReadingJoy2/.cache/pushIcon").list().length);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void tappingTheBookUpdateNotificationOpensTheShelfTab() throws Exception {
		// Explicit broadcast to the receiver with a type 2 message.
		Intent push = new Intent(service, ClientPushReceiver.class);
		push.putExtra("msgId", "m1");
		push.putExtra("msg", "[{\"type\":2}]");
		push.putExtra("noti_mode", "statusbar");
		push.putExtra("alerttext", "星河更新了7章");
		service.sendBroadcast(push);
		java.util.List<Notification> all = shown();
		assertEquals(1, all.size());
		all.get(0).contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent tab = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals("cn.velvinor.maintab.activity.MainTab", tab.getComponent().getClassName());
		// Tab index 0 must be passed under "TAG_TAB".
		assertEquals(0, tab.getIntExtra("TAG_TAB", -1));
	}
}
