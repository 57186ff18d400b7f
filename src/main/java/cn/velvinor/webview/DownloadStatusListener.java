/*
 * Handles download-manager change callbacks by walking every record in the queue map. A record
 * with status 8 is released, a toast naming the file goes to the page's toastHandler, and the book
 * is saved to the shelf. A record with status 16 or 4 is released and removed. Records with any
 * other status are left untouched.
 */
package cn.velvinor.webview;

import android.os.Message;

import cn.velvinor.app.BookManager;
import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.io.File;
import java.util.Map;
import java.util.Set;

class DownloadStatusListener implements DownloadChangeListener {
    final WebViewPage page;

    DownloadStatusListener(WebViewPage webViewPage) {
        this.page = webViewPage;
    }

    @Override
    public void downloadChanged(Map innerQueue) {
        for (Map.Entry entry : (Set<Map.Entry>) innerQueue.entrySet()) {
            DownloadRecord record = (DownloadRecord) entry.getValue();
            if (record.status == 8) {
                this.page.mDownloadManager.release(record.id);
                File tempFile = new File(record.filePath);
                Message toastMsg = new Message();
                toastMsg.what = 0;
                toastMsg.obj = tempFile.getName() + "下载完成，请到书架查看";
                this.page.toastHandler.sendMessage(toastMsg);
                // The shelf path comes from the page, not the record: for url ".../x/b.txt" it is
                // groupDir + groupId + topicId + "/b.txt".
                this.page.saveBookToShelf(BookManager.groupDir + this.page.groupId + this.page.topicId + "/" + this.page.url.substring(this.page.url.lastIndexOf("/") + 1));
            } else if (record.status == 16 || record.status == 4) {
                this.page.mDownloadManager.release(record.id);
                this.page.mDownloadManager.remove(record.id);
            }
        }
    }
}
