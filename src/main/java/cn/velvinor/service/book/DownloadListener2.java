/*
 * Finishes a BookReader's downloads. For each changed record with status 8, it removes the record
 * from the owner's current manager. For download type 5, it then imports the file at bookDir plus
 * bookId as a local book for the current user, if that file exists. All other statuses are
 * ignored.
 */
package cn.velvinor.service.book;

import java.io.File;
import java.util.Map;
import java.util.Set;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;
import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;

class DownloadListener2 implements DownloadChangeListener {
    final BookReader owner;
    final int downloadType;
    final String bookDir;
    /**
     * Holds the file name that downloadBook passed in.
     */
    final String bookId;

    DownloadListener2(BookReader bookReader, int downloadType, String bookDir, String bookId) {
        this.owner = bookReader;
        this.downloadType = downloadType;
        this.bookDir = bookDir;
        this.bookId = bookId;
    }

    @Override
    public void downloadChanged(Map map) {
        // Each entry in the change map is handled on its own.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            DownloadRecord downloadRecord = (DownloadRecord) entry.getValue();
            int status = downloadRecord.status;
            if (status == 8) {
                this.owner.mDownloadManager.remove(downloadRecord.id);
                if (this.downloadType == 5) {
                    // The downloaded file, bookDir plus bookId, is the one registered.
                    File file = new File(this.bookDir + this.bookId);
                    if (file.exists()) {
                        new BookDao().importLocalBook(this.owner.mContext, this.bookDir + this.bookId, UserPrefs.getUSER());
                    }
                }
            }
        }
    }
}
