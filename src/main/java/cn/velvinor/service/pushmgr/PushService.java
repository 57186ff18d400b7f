package cn.velvinor.service.pushmgr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class PushService extends Service {

	private AsyncHttpClient httpClient;
	private String userId;
	private DeviceInfo deviceInfo;
	private AlarmManager alarmManager;

	public static void startPushService(Context c) {
		try {
			writeLog(c, ">>>0>------mainTabStart");
			c.startService(new Intent(c, PushService.class));
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("------0-----onCreate()");
		setAlarm();
	}

	@Override
	public void onDestroy() {
		log("------2-----onDestroy()");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		deviceInfo = new DeviceInfo(this);
		userId = deviceInfo.getUserId();
		log("------1-----onStartCommand():" + userId);
		if (intent != null && intent.getAction() != null) {
			log("------1-2---" + intent.getAction());
		} else {
			log("------1-2---null ");
		}
		long timeOut = 0;
		if (intent != null && intent.getAction() != null && intent.getAction().contains("ALARM_TIMEOUT_ACTION")) {
			timeOut = 5000l;
		}
		Handler h = new Handler();
		h.postDelayed(new ServiceIntentTask(this, intent), timeOut);

		return super.onStartCommand(intent, flags, startId);
	}

	public void fetchMessages(Intent intent) {
		try {
			long time = getMessageTime();
			long now = System.currentTimeMillis();
			log("------1-22--time=" + (now - time) / 1000l + " i=" + getInterval() / 1000l);
			if ((intent != null && intent.getAction() != null)
					&& intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				long timeDifference = Math.abs(now - time);
				if (timeDifference <= Math.min(getInterval(), 7200000L)) {
					log("------return!1!---BOOT_COMPLETED");
					return;
				}
			} else if (time != -1 && Math.abs(now - time) < getInterval()) {
				log("------return!2!---time");
				return;
			}

			if (time == -1) {
				log("------1-3---lastTime:" + time);
				setInterval(this, 7200000L);
			}

			setMessageTime(now);
			uploadDeviceInfo();

		} catch (Exception e) {
			log("------Exception-1----" + e);
		}

	}

	private void uploadDeviceInfo() {
		Map<String, String> param = DeviceInfo.getBaseMap(this);
		userId = deviceInfo.getUserId();
		param.put("user", userId);
		param.put("simid", deviceInfo.getSubscriberId());
		param.put("deviceid", deviceInfo.getDeviceId());
		log("------3-----mAsyncHttp:USER:" + userId);
		RequestParams rp = new RequestParams(param);
		httpClient = new AsyncHttpClient();
		httpClient.post("http://ps.reader.example/push/webServer/userPushService", rp, new PushResponseHandler(this));
	}

	final void log(String s) {
		writeLog(this, s);
	}

	private PendingIntent createAlarmIntent() {
		Intent intent = new Intent(this, PushService.class);
		intent.setAction("ALARM_TIMEOUT_ACTION");
		return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	final void setAlarm() {
		PendingIntent pendingIntent = createAlarmIntent();

		long interval = getInterval();
		log(">>>3>setAlarm():interval=" + interval);
		long time = System.currentTimeMillis() + interval;
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, interval, pendingIntent);
	}

	final void setInterval(Context c, long interval) {
		SharedPreferences.Editor editor = c.getSharedPreferences("pushservice", MODE_PRIVATE).edit();
		editor.putLong("interval", interval);
		editor.commit();
		log(">>>1>setInterval():" + interval);
	}

	final long getInterval() {
		SharedPreferences sharedPreferences = getSharedPreferences("pushservice", MODE_PRIVATE);
		long interval = sharedPreferences.getLong("interval", 7200000L);
		return interval;
	}

	private long getMessageTime() {
		SharedPreferences sharedPreferences = getSharedPreferences("pushservice", MODE_PRIVATE);
		long time = sharedPreferences.getLong("getMessageTime", -1);
		return time;
	}

	private static void writeLog(Context context, String text) {
		if (PushService.isPushLogEnabled()) {
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

			long time = System.currentTimeMillis();
			String strDate = sdfDate.format(time);
			String strTime = sdfTime.format(time);
			String path = DeviceInfo.getStorageRoot(context) + "/.iydsys/log/push/" + strDate;
			FileUtils.writeToFile("\nv2:" + strTime + "  " + text, path, true);
		}
	}

	public static boolean isPushLogEnabled() {
		return ReadingJoyApp.sysInfo.getBoolean("RJ_PushLogStatus", true);
	}

	private void setMessageTime(long time) {
		log(">>>2>setMessageTime():" + time);
		SharedPreferences sharedPreferences = getSharedPreferences("pushservice", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("getMessageTime", time);
		editor.commit();
	}
	
}
