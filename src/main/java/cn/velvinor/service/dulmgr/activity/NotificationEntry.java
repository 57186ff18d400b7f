/*
 * Holds one task's system notification and the id it was posted under, as stored by TaskScheduler.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Notification;

public class NotificationEntry {
	final TaskScheduler owner;
	int index;
	Notification notification;

	public NotificationEntry(TaskScheduler owner, int index, Notification notification) {
		this.owner = owner;
		this.index = index;
		this.notification = notification;
	}

}
