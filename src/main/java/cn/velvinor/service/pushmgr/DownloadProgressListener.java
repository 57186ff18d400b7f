/*
 * Reacts to download-manager change reports for a PushDownloader by walking every reported record
 * and acting on its status. Status 8 is handled as a finished download. Its id leaves the shared
 * BookDownloader id set and tracking stops. The owner's action then chooses between launching the
 * installer and posting an install notification. Statuses 4 and 16 are handled as failure, and
 * status 2 updates a percentage notification. Both outcome branches clear the owner's downloading
 * flag and pass 1 (success) or 0 (failure) to its optional callback.
 */
package cn.velvinor.service.pushmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.util.Log;
import android.widget.RemoteViews;

import cn.velvinor.R;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.ui.CustomToast;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.util.Iterator;
import java.util.Map;

class DownloadProgressListener implements DownloadChangeListener {

	/**
	 * Owner whose manager, action, title, context and callback every branch reads; it is set once
	 * by the constructor.
	 */
	final PushDownloader downloader;

	DownloadProgressListener(PushDownloader pushdownloader) {
		downloader = pushdownloader;
	}

	@Override
	public void downloadChanged(Map map) {
		// Only each entry's value is used, as a DownloadRecord, and keys are ignored; an empty map
		// returns at once.
		Iterator iterator = map.entrySet().iterator();
		do {
			if (!iterator.hasNext())
				break;
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			DownloadRecord downloadrecord = (DownloadRecord) entry.getValue();
			switch (downloadrecord.status) {
			case 8:
				BookDownloader.downloadIds.remove(Long.valueOf(downloadrecord.id));
				downloader.mDownloadManager.stopTracking(downloadrecord.id);
				// Any other action still clears the flag and reports success, but it neither opens
				// the installer nor posts a notification.
				if (downloader.action.equals("downloadAndExecute"))
					downloader.openInstaller();
				else if (downloader.action.equals("download"))
					downloader.showInstallNotification();
				downloader.setDownloading(false);
				if (downloader.resultCallback != null)
					downloader.resultCallback.result(1);
				break;
			case 4:
			case 16:
				BookDownloader.downloadIds.remove(Long.valueOf(downloadrecord.id));
				CustomToast.makeText("测试下载失败", 3000).show();
				downloader.setDownloading(false);
				if (downloader.resultCallback != null)
					downloader.resultCallback.result(0);
				// Unlike the success branch, a failed record is also removed from the manager
				// after tracking stops.
				downloader.mDownloadManager.stopTracking(downloadrecord.id);
				downloader.mDownloadManager.remove(downloadrecord.id);
				break;
			case 2:
				int i = downloadrecord.progress;
				Log.e("........", (new StringBuilder()).append(i).toString());
				Notification notification = new Notification();
				NotificationManager notificationManager = (NotificationManager) downloader.context
						.getSystemService("notification");
				if (notification.contentView != null) {
					notification.contentView.setTextViewText(
							R.id.librarycontent, (new StringBuilder()).append(i)
									.append("%").toString());
					notification.contentView.setProgressBar(
							R.id.librarydownLoad, 100, i, false);
					notificationManager.notify(10086, notification);
				} else {
					notification.when = System.currentTimeMillis();
					notification.icon = R.drawable.notification_download_icon;
					// The layout splits the text so the title shows as "《title" followed by
					// "》正在下载", with the bar scaled to a maximum of 100.
					notification.contentView = new RemoteViews(
							downloader.context.getPackageName(),
							R.layout.push_download_notification);
					notification.contentView
							.setTextViewText(
									R.id.librarytitle,
									(new StringBuilder()).append("《")
											.append(downloader.title)
											.toString());
					notification.contentView.setTextViewText(
							R.id.librarystate, "》正在下载");
					notification.contentView.setTextViewText(
							R.id.librarycontent, (new StringBuilder()).append(i)
									.append("%").toString());
					notification.contentView.setProgressBar(
							R.id.librarydownLoad, 100, i, false);
					// A fixed id of 10086 makes each progress update replace the previous one
					// instead of stacking.
					notificationManager.notify(10086, notification);
				}
				// At 100 percent the progress notification is cancelled right after it is posted.
				if (i == 100)
					notificationManager.cancel(10086);
				break;
			}
		} while (true);
	}
}
