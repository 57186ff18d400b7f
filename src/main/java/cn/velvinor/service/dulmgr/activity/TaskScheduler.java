/*
 * Posts and updates one custom status-bar notification per transfer task, keyed by task id in a
 * shared map. showNotification builds the notification from a layout and view ids looked up by
 * name in the host app's R class, posts it under a fresh id and stores a NotificationEntry.
 * updateProgress redraws that entry's views, and finishNotification switches it to a finished,
 * tap-to-dismiss state and drops it from the map. The view ids are resolved only in
 * showNotification, so the update methods rely on it having run at least once.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.receiver.NotifyClickReceiver;
import cn.velvinor.service.dulmgr.util.FileUtil;
import cn.velvinor.service.dulmgr.util.MessageStrings;

import java.util.HashMap;
import java.util.Map;

public final class TaskScheduler {
	private Context context;
	private NotificationManager mNotificationManager = null;
	/**
	 * Maps task id to NotificationEntry; an entry lives from showNotification until
	 * finishNotification or cancel.
	 */
	private Map notifications = null;
	/**
	 * These view ids inside the notification layout are filled on each showNotification call and
	 * stay 0 until then.
	 */
	private int progressTextId = 0;
	private int titleTextId = 0;
	private int progressBarId = 0;
	private int statusTextId = 0;
	private int sizeTextId = 0;
	/**
	 * Last notification id handed out; it starts at 10001 and is raised before each post, so the
	 * first id is 10002.
	 */
	private int index;

	private static TaskScheduler instance = null;

	private TaskScheduler(Context context) {
		this.context = context;
		this.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		setNotifications(new HashMap());
		index = 10001;
	}

	// Looks up a resource id of the host application's R class by reflection; 0 if not found
	private int getResId(Context context, String type, String name) {
		int id = 0;
		try {
			// For package com.example and type layout this loads class com.example.R$layout; any
			// lookup failure is printed and leaves 0.
			Class rClass = Class.forName(context.getPackageName() + ".R$" + type);
			id = rClass.getDeclaredField(name).getInt(null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return id;

	}

	/**
	 * The context from the first call is kept for the singleton's whole life; later arguments are
	 * ignored.
	 */
	public static TaskScheduler getInstance(Context context) {
		if (null == instance) {
			instance = new TaskScheduler(context);
		}
		return instance;
	}

	public void setNotifications(Map notifications) {
		this.notifications = notifications;
	}

	/**
	 * Unknown task ids are ignored; otherwise the posted notification is withdrawn and the entry
	 * dropped.
	 */
	public void cancel(String taskId) {
		NotificationEntry app = (NotificationEntry) notifications.get(taskId);
		if (app != null) {
			mNotificationManager.cancel(app.index);
			notifications.remove(taskId);
		}
	}

	public void updateProgress(DownloadTask task) {
		NotificationEntry app = (NotificationEntry) getNotifications().get(task.getTaskId());
		if (app != null) {
			long totalSize = task.getTotalSize();
			// A zero total would divide by zero below, so nothing is drawn until the size is
			// known.
			if (totalSize == 0) {
				return;
			}
			// Multiplying before dividing keeps integer precision: 512000 of 1024000 bytes gives
			// 51200000 / 1024000 = 50.
			int percent = (int) (((task.getCompleteSize() * 100)) / totalSize);
			if (null != app.notification.contentView) {
				app.notification.contentView.setTextViewText(progressTextId, percent + "%");
				if (MessageStrings.judgeString(task.getTaskName())) {
					app.notification.contentView.setTextViewText(titleTextId, task.getTaskName());
				} else {
					app.notification.contentView.setTextViewText(titleTextId, task.getFileName());

				}
				app.notification.contentView.setProgressBar(progressBarId, 100, percent, false);
				// Integer division truncates: 1536000 bytes shows as 1500KB, and 1000 bytes as
				// 0KB.
				app.notification.contentView.setTextViewText(sizeTextId, task.getTotalSize() / 1024 + "KB");
				// state 131 is displayed with the text of state 132
				if (task.getTaskState() == 131) {
					app.notification.contentView.setTextViewText(statusTextId, FileUtil.getTaskStateText(132));
				} else {
					app.notification.contentView.setTextViewText(statusTextId, FileUtil.getTaskStateText(task.getTaskState()));
				}
				mNotificationManager.notify(app.index, app.notification);
			}
		}
	}

	public void finishNotification(DownloadTask task) {
		// A null task, an empty task id or a missing map ends here without touching any
		// notification.
		if (null == getNotifications() || task == null || TextUtils.isEmpty(task.getTaskId())) {
			return;
		}
		NotificationEntry app = (NotificationEntry) getNotifications().get(task.getTaskId());
		if (app != null) {
			app.notification.icon = android.R.drawable.stat_sys_download_done;
			app.notification.when = System.currentTimeMillis();
			// This replaces the ongoing flag set in showNotification, so the user can now tap or
			// swipe the notification away.
			app.notification.flags = Notification.FLAG_AUTO_CANCEL;
			app.notification.defaults = Notification.DEFAULT_SOUND;
			String text;
			if (MessageStrings.judgeString(task.getNotifyPrompt())) {
				text = task.getNotifyPrompt();
			} else {
				text = FileUtil.getTaskStateText(task.getTaskState());
			}
			if (MessageStrings.judgeString(task.getTaskName()))
				app.notification.contentView.setTextViewText(titleTextId, task.getTaskName());
			else
				app.notification.contentView.setTextViewText(titleTextId, task.getFileName());
			Intent appIntent = new Intent(context, NotifyClickReceiver.class);
			appIntent.putExtra("task_id", task.getTaskId());
			// Each task uses its notification id as request code, so every notification keeps its
			// own PendingIntent and task_id extra.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, app.index, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			app.notification.contentIntent = contentIntent;
			app.notification.contentView.setTextViewText(statusTextId, text);
			mNotificationManager.notify(app.index, app.notification);
			// After removal, later updateProgress or cancel calls for this task find no entry and
			// leave the posted notification as it is.
			notifications.remove(task.getTaskId());
		}
	}

	public void showNotification(DownloadTask task) {
		int id = getResId(context, "layout", "dulmgr_adapter_notification");
		// Without the layout nothing is posted or stored, and later updates for the task do
		// nothing.
		if (id != 0 && task != null) {
			index += 1;
			String tickerText = null;
			// Types other than 10 and 11 leave the ticker text null.
			if (10 == task.getTaskType()) {
				tickerText = MessageStrings.getStr(1019);
			} else if (11 == task.getTaskType()) {
				tickerText = MessageStrings.getStr(1040);
			}
			long when = System.currentTimeMillis();
			Notification notification = new Notification(android.R.drawable.stat_sys_download, tickerText, when);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.contentView = new RemoteViews(context.getPackageName(), id);
			progressTextId = getResId(context, "id", "tv_download_progress");
			titleTextId = getResId(context, "id", "tv_download_task");
			progressBarId = getResId(context, "id", "pb_download_progress");
			statusTextId = getResId(context, "id", "tv_download_status");
			sizeTextId = getResId(context, "id", "tv_download_filesize");
			notification.contentView.setTextViewText(progressTextId, "0%");
			if (MessageStrings.judgeString(task.getTaskName())) {
				notification.contentView.setTextViewText(titleTextId, task.getTaskName());
			} else {
				notification.contentView.setTextViewText(titleTextId, task.getFileName());
			}
			notification.contentView.setProgressBar(progressBarId, 100, 0, false);
			notification.contentView.setTextViewText(sizeTextId, task.getTotalSize() / 1024 + "KB");
			notification.contentView.setTextViewText(statusTextId, FileUtil.getTaskStateText(task.getTaskState()));
			Intent appIntent = new Intent();
			// A tap opens DulMgrActivity only when displayInList is 21; otherwise the
			// PendingIntent wraps an empty intent.
			if (21 == task.getDisplayInList()) {
				appIntent = new Intent(context, DulMgrActivity.class);
			}
			// Request code 0 is shared across tasks, so tasks whose intents compare equal share
			// one PendingIntent, refreshed by FLAG_UPDATE_CURRENT.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
			mNotificationManager.notify(index, notification);
			// A second call for the same task id posts another notification and replaces the map
			// entry, so only the newer one is tracked.
			getNotifications().put(task.getTaskId(), new NotificationEntry(this, index, notification));
		} else {
			Log.i("Notification error", "Not found iyd_download_notification_layout.xml");
		}
	}

	public Map getNotifications() {
		return notifications;
	}
}
