package cn.velvinor.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Manages a single launcher notification with the fixed id 101, so each show replaces the previous
 * one.
 */
public class NotificationHelper {
    private NotificationManager mNotificationManager = null;

    public NotificationHelper() {
        mNotificationManager = (NotificationManager) ReadingJoyApp.app
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void cancelNotification(int id) {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(id);
        }
    }

    public void showNotification() {

        // The launcher action and category with reset-if-needed bring an existing task forward
        // instead of stacking a new MainTab.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("tag", 101);
        intent.setClass(ReadingJoyApp.app, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 101 so the new
        // extras take effect.
        PendingIntent contentIntent = PendingIntent.getActivity(
                ReadingJoyApp.app, 101, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The later setWhen overrides the earlier setWhen(0), so the shown time is the current
        // time.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ReadingJoyApp.app)
                        .setAutoCancel(true)
                        .setWhen(0L)
                        .setTicker(ReadingJoyApp.app
                                .getResources().getString(
                                        R.string.str_common_app_name))
                        .setContentTitle(ReadingJoyApp.app
                                .getResources().getString(
                                        R.string.str_common_app_name))
                        .setContentText(ReadingJoyApp.app
                                .getResources().getString(
                                        R.string.str_mainmenu_titletext))
                        .setLargeIcon(BitmapFactory
                                .decodeResource(
                                        ReadingJoyApp.app
                                                .getResources(),
                                        R.drawable.notification_large_icon))
                        .setSmallIcon(R.drawable.notification_small_icon)
                        .setContentIntent(contentIntent)
                        .setWhen(System.currentTimeMillis());

        mNotificationManager.notify(101, mBuilder.getNotification());
    }
}
