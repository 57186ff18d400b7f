/*
 * Turns download status broadcasts for one book into shelf refreshes, toasts and system
 * notifications. Each intent carries an integer status. handleIntent looks up the book by the id
 * the receiver was built with, then does one of four things: updates the per-book progress
 * notification (posted under that id parsed as an int), replaces it with a completion
 * notification, stores a download id, or cancels it on failure. The Notification passed in is
 * changed in place across calls, so the contentView built on start or on the first progress update
 * is reused by later progress and unpacking updates. A running completion count is kept in
 * app-wide settings so completions can be summarised together.
 */
package cn.velvinor.ui.shelf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;

class DownloadStatusReceiver implements IntentCallback {

    /**
     * Shelf view that supplies the context and the book lookup; its context is also the activity
     * whose fragment cache entry is dropped when the download ends.
     */
    final ComBinedBookShelfView view;
    /**
     * Book id, also parsed as an int to serve as the notification id, so it must be numeric or
     * every cancel and notify call throws NumberFormatException.
     */
    final String notificationId;
    /**
     * Kept across calls; once start or progress has set its contentView, later updates edit that
     * layout in place.
     */
    final Notification notification;
    final NotificationManager notificationManager;

    DownloadStatusReceiver(ComBinedBookShelfView icombinedbookshelfview, String id, NotificationManager manager, Notification notice) {
        super();
        view = icombinedbookshelfview;
        notificationId = id;
        notificationManager = manager;
        notification = notice;
    }

    /**
     * A missing status extra yields -1, which matches no case, so nothing happens. Statuses 0 and
     * 1 end the download and drop the fragment cache entry. Statuses 2, 15 and 4 touch the
     * progress notification, and 14 only stores the download id.
     */
    @Override
    public void handleIntent(Intent intent) {

        int status = intent.getIntExtra("status", -1);
        // Looked up once per intent and may be null; then name-based toasts and text are skipped,
        // but refreshes and cancels still run.
        BookInfo info = view.findBookInfo(view.context, notificationId);
        switch (status) {
            case 0:
                // download finished
                String title;
                String content;
                if (info != null) {
                    CustomToast.makeText(FormatUtils.stringSprintf(view.context.getString(R.string.str_subscription_shelf_watch), info.name), Toast.LENGTH_SHORT).show();
                }
                ShelfUtils.notifyShelfRefresh(view.context, true);
                // Removes the per-book progress notification before the completion notification is
                // posted under its own fixed id.
                notificationManager.cancel(Integer.parseInt(notificationId));
                // Running count of completed downloads in app settings. For example, a stored 0
                // becomes 1 and picks the book-name wording, while a stored 2 becomes 3 and the
                // text shows 3.
                int count = ReadingJoyApp.sysInfo.getInt("allChaperCount", 0);
                ReadingJoyApp.sysInfo.putInt("allChaperCount", count + 1);
                // Only the very first completion with a known book names the book; any later
                // completion, or a null book, uses the count message.
                if (count + 1 == 1 && info != null) {
                    title = (new StringBuilder()).append("\u300A").append(info.name).append("\u300B").toString();
                    content = "\u4E0B\u8F7D\u5B8C\u6210\uFF0C\u70B9\u51FB\u67E5\u770B";
                } else {
                    title = "\u7231\u9605\u8BFB";
                    content = (new StringBuilder()).append(count + 1).append("\u672C\u4E66\u4E0B\u8F7D\u5B8C\u6210\uFF0C\u70B9\u51FB\u67E5\u770B").toString();
                }
                // The builder fills title, text, icon and time, but the custom completion layout
                // assigned below replaces its default content view.
                android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(view.context);
                builder.setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.notification_download_icon).setWhen(System.currentTimeMillis());
                Intent mainTabIntent = new Intent();
                mainTabIntent.setClass(view.context, MainTab.class);
                mainTabIntent.putExtra("isNotify", true);
                // Reuses an existing MainTab instead of stacking a new one.
                mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mainTabIntent.putExtra("TAG_TAB", 0);
                mainTabIntent.putExtra("isShowMember", true);
                // The extras of any earlier completion intent are replaced.
                PendingIntent pendingIntent = PendingIntent.getActivity(view.context, 0, mainTabIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                Notification builtNotification = builder.getNotification();
                builtNotification.when = System.currentTimeMillis();
                builtNotification.icon = R.drawable.notification_download_icon;
                builtNotification.contentView = new RemoteViews(view.context.getPackageName(), R.layout.notification_download_complete);
                builtNotification.contentView.setTextViewText(R.id.soread_book_complete_name, title);
                builtNotification.contentView.setTextViewText(R.id.soread_book_count, content);
                builtNotification.contentIntent = pendingIntent;
                // Tapping dismisses it.
                builtNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // The fixed id 288 means each completion replaces the same notification instead of
                // adding one per book, which is why the text carries the running count.
                notificationManager.notify(288, builtNotification);
                ((IydBaseActivity)view.context).fragmentCache.remove(notificationId);
                break;
            case 1:
                // download failed
                String errorMsg = intent.getStringExtra("msg");
                if (errorMsg == null || errorMsg.equals(""))
                    errorMsg = view.context.getString(R.string.str_download_fail);
                if (info != null)
                    CustomToast.makeText(FormatUtils.stringSprintf(errorMsg, info.name), Toast.LENGTH_SHORT).show();
                notificationManager.cancel(Integer.parseInt(notificationId));
                ShelfUtils.notifyShelfRefresh(view.context, false);
                notificationManager.cancel(Integer.parseInt(notificationId));
                ((IydBaseActivity)view.context).fragmentCache.remove(notificationId);
                break;
            case 2:
                // progress update
                int progress = intent.getIntExtra("progress", 0);
                // If status 4 already built the layout, only the text and bar change. Otherwise
                // the layout is built here, which needs the book to be found.
                if (notification.contentView != null) {
                    notification.contentView.setTextViewText(R.id.book_progresstext, (new StringBuilder()).append(progress).append("%").toString());
                    notification.contentView.setProgressBar(R.id.book_progress, 100, progress, false);
                    notificationManager.notify(Integer.parseInt(notificationId), notification);
                } else if (info != null) {
                    notification.when = System.currentTimeMillis();
                    notification.icon = R.drawable.notification_download_icon;
                    notification.contentView = new RemoteViews(view.context.getPackageName(), R.layout.notification_download_progress);
                    notification.contentView.setTextViewText(R.id.soread_down_book_name, (new StringBuilder()).append("\u300A").append(info.name).toString());
                    notification.contentView.setTextViewText(R.id.soread_down_book_process, "\u300B\u6B63\u5728\u4E0B\u8F7D");
                    notification.contentView.setProgressBar(R.id.book_progress, 100, progress, false);
                    // Wraps an empty Intent so the notification has a content intent set.
                    PendingIntent contentIntent = PendingIntent.getActivity(view.context, 0, new Intent(), 0);
                    notification.contentIntent = contentIntent;
                    notificationManager.notify(Integer.parseInt(notificationId), notification);
                }
                ShelfUtils.notifyShelfRefresh(view.context, false);
                break;
            case 15:
                // unpacking
                if (notification.contentView != null && info != null) {
                    notification.contentView.setTextViewText(R.id.soread_down_book_name, (new StringBuilder()).append("\u300A").append(info.name).toString());
                    notification.contentView.setTextViewText(R.id.soread_down_book_process, "\u300B\u6B63\u5728\u89E3\u538B");
                    notification.contentView.setTextViewText(R.id.book_progresstext, "");
                    // While unpacking, the bar is pinned full and the percent text is cleared.
                    notification.contentView.setProgressBar(R.id.book_progress, 100, 100, false);
                    notificationManager.notify(Integer.parseInt(notificationId), notification);
                }
                ShelfUtils.notifyShelfRefresh(view.context, false);
                break;
            case 14:
                // -1 marks a missing extra, and in that case nothing is saved.
                long downloadId = intent.getLongExtra("downloadId", -1L);
                if (downloadId != -1L)
                    ShelfUtils.saveDownloadId(view.context, notificationId, downloadId);
                break;
            case 4:
                // download started
                if (info != null) {
                    notification.when = System.currentTimeMillis();
                    notification.icon = R.drawable.notification_download_icon;
                    notification.contentView = new RemoteViews(view.context.getPackageName(), R.layout.notification_download_progress);
                    notification.contentView.setTextViewText(R.id.soread_down_book_name, (new StringBuilder()).append("\u300A").append(info.name).toString());
                    notification.contentView.setTextViewText(R.id.soread_down_book_process, "\u300B\u6B63\u5728\u4E0B\u8F7D");
                    notification.contentView.setProgressBar(R.id.book_progress, 100, 0, false);
                    PendingIntent contentIntent2 = PendingIntent.getActivity(view.context, 0, new Intent(), 0);
                    notification.contentIntent = contentIntent2;
                    notificationManager.notify(Integer.parseInt(notificationId), notification);
                }
                break;
        }
    }
}
