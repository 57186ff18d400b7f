/*
 * Follows font downloads reported by the download manager and passes their state on to the font
 * list. Each record in the reported map is handled by its status. Status 2 sends the progress to
 * the UI thread through FontProgressRunnable. Status 8 stops tracking, drops the id, unzips the
 * font archive into BookManager.fontDir and posts FontDoneRunnable. Status 16 removes the download
 * and stops tracking it.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.app.BookManager;

import java.util.Map;
import java.util.Set;

class FontDownloadListener implements DownloadChangeListener {
   final FontDownloadHandler handler;
   final DownloadManager downloadManager;
   final Activity activity;
   final String fontName; //字体名称
   
   FontDownloadListener(FontDownloadHandler _par,DownloadManager _manager,Activity _act,String _name){
      handler = _par;
      downloadManager = _manager;
      activity = _act;
      fontName = _name;
   }
   
   @Override
   public void downloadChanged(Map downloadRecordMap) {
      // Every record in the map is handled. The runnables find their row by this listener's
      // fontName, not by the record.
      for (Map.Entry<Long,DownloadRecord> entry : (Set<Map.Entry<Long,DownloadRecord>>)downloadRecordMap.entrySet()) {
        DownloadRecord record = entry.getValue();
        
        switch (record.status) {
           case 8:
              downloadManager.stopTracking(record.id);
            BookDownloader.downloadIds.remove(Long.valueOf(record.id));
             
              FileUtils.unzip(BookManager.fontDir + "fzst_GBK.zip", BookManager.fontDir);
              //更新字体进度条
              if (null != activity) {
                 activity.runOnUiThread(new FontDoneRunnable(this));
              }
              break;
              
           case 2:
              int progress = record.progress;
              // Only values from 0 to 100 are passed on, so out-of-range progress never reaches
              // the list.
              if (progress>=0&&progress<=100&&null != activity) {
                 activity.runOnUiThread(new FontProgressRunnable(this,progress));
                     
              }
              break;

            case 16:
               BookDownloader.downloadIds.remove(Long.valueOf(record.id));
               downloadManager.remove(record.id);
               downloadManager.stopTracking(record.id);
               break;
         }
      }
    }
 }
