/*
 * Reacts to download record changes for a group book download. A record with status 8 is imported
 * from the same path that DownloadThread builds, and a what=1 notice is sent to the page's main
 * handler. A record with status 16 or 4 is untracked and removed. Every record in the map passed
 * in goes through these checks, whichever download it belongs to, and other statuses are left
 * alone.
 */
package cn.velvinor.webview;

import android.os.Message;

import cn.velvinor.app.BookManager;

import java.util.Iterator;
import java.util.Map;

/*
* 下载完成后在书架显示
*/
class GroupDownloadListener
        implements com.readingjoy.downloadmanager.core.DownloadChangeListener {

    final WebPageView page;
    final String groupId;
    final String topicId;
    final String name;
    final String type;

    GroupDownloadListener(WebPageView page, String groupId, String topicId, String name, String type) {
        this.page = page;
        this.groupId = groupId;
        this.topicId = topicId;
        this.name = name;
        this.type = type;
    }

    @Override
    public void downloadChanged(Map downloadRecords) {
        Iterator entries = downloadRecords.entrySet().iterator();
        Map.Entry entry = null;
        com.readingjoy.downloadmanager.core.DownloadRecord downloadRecord;
        Message message;
        while (entries.hasNext()) {
            entry = (Map.Entry) entries.next();
            downloadRecord = (com.readingjoy.downloadmanager.core.DownloadRecord) entry.getValue();
            // Tracking stops before the import, so later change events no longer report this
            // record.
            if (downloadRecord.status == 8) {
                page.downloadManager.stopTracking(downloadRecord.id);
                // This path must match the one DownloadThread gives the builder, or the import
                // looks for a file that was never written.
                page.importLocalBook(BookManager.groupDir+groupId+topicId+"/"+name+"."+type);
                message = new Message();
                message.what = 1;
                // The text names the file as name + "." + type, for example "a.epub" followed by
                // the fixed completion notice.
                message.obj = name + "." + type + "下载完成，请到书架查看";
                page.mainHandler.sendMessage(message);
            } else if (downloadRecord.status == 16
                    || downloadRecord.status == 4) {
                page.downloadManager.stopTracking(downloadRecord.id);
                page.downloadManager.remove(downloadRecord.id);
            }
        }
    }
}
