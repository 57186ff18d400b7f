package cn.velvinor.service.pushmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.activity.MainTab;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientPushReceiver extends BroadcastReceiver {

	BroadcastReceiver deleteReceiver;
	private String msgId;
	String iconPath = "";
	static NotificationCompat.Builder notifyBuilder;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String msgIcon = intent.getExtras().getString("msgIcon");
		if (msgIcon != null && !msgIcon.equals("")) {
			loadIconAndHandle(msgIcon, context, intent);
		} else {
			handlePushData(context, intent);
		}
	}

	
	private void loadIconAndHandle(String iconUrl, Context context, Intent intent) {
		if (iconUrl != null) {
			com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
			httpClient.get(iconUrl, new PushIconDownloadHandler(this, context, intent));
		}
	}
	
	void handlePushData(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {			
			String msg = bundle.getString("msg");
			msgId = bundle.getString("msgId");
			ReadingJoyApp.sysInfo.putString("pushMsgId", msgId);
			if (TextUtils.isEmpty(msg)) {
				return;
			}
			
			String alerttitle = bundle.getString("alerttitle");
			String alerttext = bundle.getString("alerttext");
			
			boolean showInStatusBar = "statusbar".equals(bundle.getString("noti_mode"));
			// The payload is a JSON array; wrap it so it can be read as an object
			String msgAll = "{\"content\":" + msg + "}";

			int type = parseMessageType(msgAll);
			if (type == -1) {
				return;
			}
			switch (type) {
			case 1:
				if (showInStatusBar)
					postNotificationBar(context, alerttitle, alerttext,
							createPendingTab(context, PushTarget.SHELF));
				else
					launchTab(context, PushTarget.SHELF);
				CloudSyncManager.getInstanceFromApp().startSettingsSync("toClient");
				break;
			case 2:
				if (showInStatusBar)
					showNotification(context, "书城", alerttext);
				else
					launchTab(context, PushTarget.SHELF);

				if (MainTab.instance != null) {
					MainTab.instance.syncShelfBookIds();
				}
				break;
			case 6:
				if (showInStatusBar)
					postNotificationBar(context, alerttitle, alerttext,
							createPendingTab(context, PushTarget.SHELF));
				else
					launchTab(context, PushTarget.SHELF);
				break;
			case 7:
			case 9:
				if (showInStatusBar)
					postNotificationBar(context, alerttitle, alerttext,
							createPendingTab(context, PushTarget.SHELF));
				else
					launchTab(context, PushTarget.SHELF);
				CloudSyncManager.getInstanceFromApp().startBookmarkGroupSync();
				break;
			case 8:

				try {
					JSONObject json = new JSONObject(msgAll);
					JSONArray jArray = json.getJSONArray("content");
					String bookId = ((JSONObject) jArray.get(0)).getString("bookId");
					String bookName = ((JSONObject) jArray.get(0)).optString("bookName");
					String bookInfoUrl = "http://s.reader.example/mobile/reader/bs/book/bookInfo?book_id="
							+ bookId;
					String chapterListUrl = "http://s.reader.example/mobile/reader/bs/book/chapterList?book_id="
							+ bookId;
					if (showInStatusBar)
						postNotificationBar(
								context,
								alerttitle,
								alerttext,
								createPendingPage(context, PageType.PAGE_BRIEF,
										new BriefData(bookId, bookName, bookInfoUrl, chapterListUrl)));
					else {
						Intent it = buildPageIntent(context, PageType.PAGE_BRIEF,
								new BriefData(bookId, bookName, bookInfoUrl, chapterListUrl));
						context.startActivity(it);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10:
			case 12:
				if (showInStatusBar)
					postNotificationBar(context, alerttitle, alerttext,
							createPendingTab(context, PushTarget.SHELF));
				else
					launchTab(context, PushTarget.SHELF);
				CloudSyncManager.getInstanceFromApp().startSyncIfIdle();
				break;
			case 11:
				try {
					JSONObject json = new JSONObject(msgAll);
					JSONArray jArray = json.getJSONArray("content");
					JSONObject jo = (JSONObject) jArray.get(0);
					JSONArray ja = jo.optJSONArray("tagVersions");
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							String tagId;
							String tagName;
							try {
								tagId = ja.getJSONObject(i).getString("Id");
								tagName = ja.getJSONObject(i).getJSONObject("dataFrom").getString("tag");
								SharedPreferences mySharePreferences = context.getSharedPreferences("version", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharePreferences.edit();
								editor.putString("tag_" + tagName, tagId);
								editor.commit();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 13:
				if (showInStatusBar)
					postNotificationBar(context, alerttitle, alerttext,
							createPendingTab(context, PushTarget.SHELF));
				else
					launchTab(context, PushTarget.SHELF);
				break;
			case 14:
				PushTarget pushTarget = PushTarget.NONE;
				try {
					JSONObject json = new JSONObject(msgAll);
					JSONArray jArray = json.getJSONArray("content");
					String screen = ((JSONObject) jArray.get(0)).getString("screen").toUpperCase();
					pushTarget = PushTarget.valueOf(screen);
					switch (pushTarget) {
					case SHELF:
					case HOMEPAGE:
					case USERCENTER:
					case SORT:
					case RANK:
						if (showInStatusBar)
							postNotificationBar(context, alerttitle, alerttext, createPendingTab(context, pushTarget));
						else
							launchTab(context, pushTarget);
						break;
					default:
						if (showInStatusBar)
							postNotificationBar(context, alerttitle, alerttext, createPendingTab(context, PushTarget.NONE));
						else
							launchTab(context, PushTarget.NONE);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (showInStatusBar)
						postNotificationBar(context, alerttitle, alerttext, createPendingTab(context, PushTarget.NONE));
					else
						launchTab(context, PushTarget.NONE);
					break;
				}
				break;
			case 101:
				boolean visable;
				String webUrl;
				String open;

				try {
					JSONObject json = new JSONObject(msgAll);
					JSONArray jArray = json.getJSONArray("content");
					JSONObject jo = (JSONObject) jArray.get(0);
					visable = jo.optBoolean("visable", true);
					webUrl = jo.optString("url", "");
					open = jo.optString("open", "sys_browser");

					if (open.equals("sys_browser")) {
						if (visable) {
							postStatusBarNotification(
									context,
									alerttitle,
									alerttext,
									PendingIntent.getBroadcast(context, nextRequestCode(),
											buildBrowserIntent(context, webUrl), PendingIntent.FLAG_CANCEL_CURRENT));
						} else {
							Uri uri = Uri.parse(webUrl);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(it);
						}
					} else {
						if (visable) {
							postNotificationBar(context, alerttitle, alerttext,
									createPendingPage(context, PageType.PAGE_NORMAL, new SecondPageData(webUrl)));
						} else {
							Intent it = buildPageIntent(context, PageType.PAGE_NORMAL, new SecondPageData(webUrl));
							context.startActivity(it);
						}
					}
				} catch (Exception e) {

				}
				break;
			case 102:
				try {
					JSONObject json = new JSONObject(msgAll);
					JSONArray jArray = json.getJSONArray("content");
					visable = ((JSONObject) jArray.get(0)).getBoolean("visable");
					String url = ((JSONObject) jArray.get(0)).getString("url");
					String action = ((JSONObject) jArray.get(0)).getString("action");

					String title = alerttitle;
					if (visable) {
						postStatusBarNotification(
								context,
								alerttitle,
								alerttext,
								PendingIntent.getBroadcast(context, nextRequestCode(), buildDownloadIntent(
										context, url, title, action), PendingIntent.FLAG_CANCEL_CURRENT));
					} else {
						PushDownloader pd = new PushDownloader(context);
						pd.setDownloadUrl(url);
						pd.setTitle(title);
						pd.setAction(action);
						pd.downLib();
					}
				} catch (Exception e) {
				}
				break;
			}

		}
	}
	
	private Intent buildBrowserIntent(Context context, String url) {
		Intent it = new Intent(context, PushNotificationReceiver.class);
		it.setPackage(context.getPackageName());
		it.putExtra("notifyType", "browser");
		it.putExtra("url", url);
		it.putExtra("msgId", msgId);
		return it;
	}

	private PendingIntent createBroadcast(Context context, int requestCode, Intent intent) {
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	private void launchTab(Context context, PushTarget pushTarget) {
		startPage(context, pushTarget, null, null);
	}

	private PendingIntent createPendingPage(Context context, PageType secondPage, SecondPageData data) {
		return createPendingIntent(context, PushTarget.NONE, secondPage, data);
	}

	private PendingIntent createPendingTab(Context context, PushTarget pushTarget) {
		return createPendingIntent(context, pushTarget, null, null);
	}
	
	private PendingIntent createPendingIntent(Context context, PushTarget pushTarget, PageType secondPage, SecondPageData data) {
		return createBroadcast(context, nextRequestCode(), buildAppIntent(context, pushTarget, secondPage, data));
	}
	
	private Intent buildPageIntent(Context context, PageType secondPage, SecondPageData data) {
		return buildLaunchIntent(context, PushTarget.NONE, secondPage, data);
	}
	
	private Intent buildAppIntent(Context context, PushTarget pushTarget, PageType secondPage, SecondPageData data) {
		Intent it = new Intent(context, PushNotificationReceiver.class);
		it.setPackage(context.getPackageName());
		it.putExtra("notifyType", "app");
		it.putExtra("msgId", msgId);
		it.putExtra("TAG_TAB", pushTarget.getValue());
		if (secondPage != null) {
			it.putExtra("TAG_SECOND_PAGE", secondPage.getValue());
			it.putExtra("DATA_SECOND_PAGE", data);
		}
		return it;
	}
	
	private void startPage(Context context, PushTarget pushTarget, PageType secondPage, SecondPageData data) {
		try {
			context.startActivity(buildLaunchIntent(context, pushTarget, secondPage, data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Intent buildLaunchIntent(Context context, PushTarget pushTarget, PageType secondPage, SecondPageData data) {
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setClass(context, MainTab.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("TAG_TAB", pushTarget.getValue());
		if (secondPage != null) {
			it.putExtra("TAG_SECOND_PAGE", secondPage.getValue());
			it.putExtra("DATA_SECOND_PAGE", data);
		}
		return it;
	}
	
	private void showNotification(Context cxt, String notiStr, String tip) {
		if (tip == null || notiStr == null) {
			return;
		}

		NotificationManager notificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notifyBuilder == null) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt).setAutoCancel(true)
					.setTicker(tip).setSmallIcon(R.drawable.ic_app).setContentText(tip).setContentTitle(notiStr)
					.setContentIntent(PendingIntent.getBroadcast(cxt, nextRequestCode(), 
							new Intent("com.readingjoy.ACTION_CLICK_BOOK_UPDATE_NOTIFICATION"), PendingIntent.FLAG_CANCEL_CURRENT))
					.setDeleteIntent(PendingIntent.getBroadcast(cxt, nextRequestCode(), 
							new Intent("com.readingjoy.ACTION_DELETE_BOOKSHELF_UPDATE_NOTIFICATION"), PendingIntent.FLAG_CANCEL_CURRENT))
					.setContent(buildRemoteViews(cxt, notiStr, tip));
			deleteReceiver = new ReceiverCleanup(this);
			cxt.getApplicationContext().registerReceiver(deleteReceiver,
					new IntentFilter("com.readingjoy.ACTION_DELETE_BOOKSHELF_UPDATE_NOTIFICATION"));
			notifyBuilder = builder;
			notificationManager.notify(11011215, notifyBuilder.getNotification());
		} else {
			notifyBuilder.setTicker(tip).setWhen(System.currentTimeMillis()).setContentText(tip);
			notificationManager.notify(11011215, notifyBuilder.getNotification());
		}
	}
	
	// Request and notification codes are derived from the current time
	private int nextRequestCode() {
		return toRequestCode(System.currentTimeMillis());
	}
	
	private int toRequestCode(long value) {
		return (int) (value % 1000000000);
	}

	private Intent buildDownloadIntent(Context context, String url, String title, String action) {
		Intent it = new Intent(context, PushNotificationReceiver.class);
		it.setPackage(context.getPackageName());
		it.putExtra("notifyType", "download");
		it.putExtra("url", url);
		it.putExtra("msgId", msgId);
		it.putExtra("title", title);
		it.putExtra("action", action);
		return it;
	}

	private int parseMessageType(String msgAll) {
		int type = -1;
		try {
			if (msgAll != null) {
				JSONObject json = new JSONObject(msgAll);
				JSONArray jArray = json.getJSONArray("content");
				JSONObject jo = (JSONObject) jArray.get(0);
				type = jo.getInt("type");
			}
		} catch (Exception e) {
		}
		return type;
	}

	private void postNotificationBar(Context context, String title, String content, PendingIntent pi) {
		if (title == null || content == null) {
			return;
		}
		
		int notificationId = nextRequestCode();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
				.setTicker(content).setSmallIcon(R.drawable.ic_app).setContentText(content).setContentTitle(title).setContentIntent(pi)
				.setContent(buildRemoteViews(context, title, content));
		Notification notification = builder.getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
	}
	
	private void postStatusBarNotification(Context context, String title, String content, PendingIntent pi) {
		if (title == null || content == null) {
			return;
		}
		
		int notificationId = nextRequestCode();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
				.setTicker(content).setSmallIcon(R.drawable.ic_app_statusbar).setContentText(content).setContentTitle(title).setContentIntent(pi)
				.setContent(buildRemoteViews(context, title, content));
		Notification notification = builder.getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
	}
	
	private RemoteViews buildRemoteViews(Context cxt, String notiStr, String tip) {
		RemoteViews remoteViews;
		if (iconPath.equals("")) {
			remoteViews = new RemoteViews(cxt.getPackageName(), R.layout.service_notification);
		} else {
			remoteViews = new RemoteViews(cxt.getPackageName(), R.layout.service_notification_1);
		}
		remoteViews.setTextViewText(R.id.advertisement_content, notiStr);
		remoteViews.setTextViewText(R.id.advertisement_title, tip);
		long When = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date date = new Date(When);
		remoteViews.setTextViewText(R.id.time_text, formatter.format(date));
		if (iconPath.equals("")) {
			remoteViews.setImageViewResource(R.id.appIcon, R.drawable.icon_iyd_notification);
		} else {
			remoteViews.setImageViewBitmap(R.id.appIcon, decodeIconBitmap(iconPath));
		}
		remoteViews.setImageViewResource(R.id.appIconUP, R.drawable.ic_app);
		return remoteViews;
	}

	private Bitmap decodeIconBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static void setNotifyBuilder(NotificationCompat.Builder builder) {
		ClientPushReceiver.notifyBuilder = builder;
	}

}
