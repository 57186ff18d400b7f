/*
 * Receives download state changes and acts on each record in the change map. A finished download
 * (status 8) leaves the shared id set and is released, a fixed archive is unzipped into the font
 * download directory, and a list refresh runs on the UI thread. A failed one (16) is also removed
 * from the manager and shows a failure toast. While downloading (2), progress is passed to the UI
 * thread.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;
import android.widget.Toast;

import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.app.BookManager;
import cn.velvinor.ui.CustomToast;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.util.Map;
import java.util.Set;

class FontDownloadListener implements DownloadChangeListener {
        final FontDownloadHandler handler;

        final Activity activity;
        final DownloadManager downloadManager;
        /**
         * Holds the name after the replacement in FontDownloadHandler; RefreshFontListRunnable
         * matches list items against it.
         */
        final String fontName;

        FontDownloadListener(FontDownloadHandler thishandler, DownloadManager downloadManager, Activity activity, String fontName) {
            handler = thishandler;

            this.downloadManager = downloadManager;
            this.activity = activity;
            this.fontName = fontName;
        }

        @Override
        public void downloadChanged(Map downloadRecordMap) {
            // Records of any id are handled the same way, since nothing here filters by download
            // id.
            for (Map.Entry entry : (Set<Map.Entry>) downloadRecordMap.entrySet()) {
                DownloadRecord downloadRecord = (DownloadRecord) entry.getValue();

                switch (downloadRecord.status) {
                    case 8:// 下载成功

                        BookDownloader.downloadIds.remove(Long.valueOf(downloadRecord.id));
                        downloadManager.release(downloadRecord.id);

						//解压到目标目录
                        FileUtils.unzip(BookManager.fontDownloadDir + "fzst_GBK.zip",BookManager.fontDownloadDir);
                        if (activity != null) {
                            activity.runOnUiThread(new RefreshFontListRunnable(this));
                        }
                        break;
                    case 16:// 当前URL下载失败

                        BookDownloader.downloadIds.remove(Long.valueOf(downloadRecord.id));
                        downloadManager.remove(downloadRecord.id);
                        downloadManager.release(downloadRecord.id);

                        CustomToast.makeText(handler.fragment.activity.getResources().getString(R.string.online_down_fail), Toast.LENGTH_SHORT).show();

                        break;
                    case 2:// 下载中...

                        final int progress = downloadRecord.progress;
                        // Progress outside 0 to 100, such as -1, is dropped, and so is all
                        // progress when there is no activity.
                        if (progress >= 0 && progress <= 100 && activity != null) {

                            activity.runOnUiThread(new UpdateProgressRunnable(this, progress));

                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }
