/*
 * Receives the reply to a font address request and starts the font download. FontItemClickListener
 * sends the request with code 999. A reply with arg1 of 1 carries JSON holding the download url
 * and the font name. The handler looks up the download id saved in ReadingJoyApp.sysInfo under
 * that name. It then either reports a download already in progress, or enqueues a new one,
 * registers a FontDownloadListener for it and saves the new id under the same name.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.BookManager;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.CustomToast;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import org.json.JSONObject;

 class FontDownloadHandler extends Handler {
   
   final ReaderFontMenu outerMenu;
      
   FontDownloadHandler(ReaderFontMenu _par){
      super();
      outerMenu = _par;
   }
   
   @Override
   public void handleMessage (Message msg) {
      // Any exception, such as JSON without a url or name field, ends the handling with no toast.
      try {
         switch (msg.what) {
            case 999: {
               // An arg1 of 1 marks a successful request; any other value shows the error toast.
               if (msg.arg1 == 1) {
                  String jsonStr = msg.obj.toString();
                  if (jsonStr != null) {
                     JSONObject json = new JSONObject(jsonStr);
                     String downurl = json.getString("url");//下载地址
                     String fontName = json.getString("name");//字体名称
                     // The server name differs from the list row name. Renaming it keeps the
                     // sysInfo key and the name the runnables match on equal to the row's name.
                     if (fontName.equals("方正书宋")) {
                        fontName = "方正新书宋";
                     }
                     Activity activity = outerMenu.getHostActivity();
                     DownloadManager downloadManager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());

                     // This is the id saved by an earlier download of this font. If that record
                     // has status 1 or 2 it counts as still active; any other status, or no row at
                     // all, allows a new download.
                     Long downloadId = ReadingJoyApp.sysInfo.getLong(fontName, 0L);
                     boolean hasdwnload = false;

                     Cursor cur = downloadManager.query(new DownloadQueryBuilderAlt().setFilterById(downloadId.longValue()));
                     if (cur != null && cur.moveToNext()) {
                        int status = cur.getInt(cur.getColumnIndexOrThrow("status"));
                        //如果正在下载，不能重复启动下载任务
                        if (status == 1 || status == 2) {
                           hasdwnload = true;
                        }
                     }
                     // Closed whether or not a row was found.
                     if (cur != null) {
                        cur.close();
                     }

                     if (hasdwnload) {
                        CustomToast.makeText("正在下载中，请到通知栏查看", Toast.LENGTH_SHORT).show();
                     } else {
                        CustomToast.makeText("字体开始下载，请到通知栏查看", Toast.LENGTH_SHORT).show();

                        //开始下载
                        DownloadBuilder builder = new DownloadBuilder(downloadManager);
                        builder.setAllowRoaming(true);

                        String path = BookManager.fontDir;
                        
                        // The listener carries the renamed font name, which the progress and done
                        // runnables use to find the row.
                        downloadManager.registerListener(activity,new FontDownloadListener(this,downloadManager,activity,fontName));
                        long id = builder.setUrl(downurl).setCachePath(path).enqueue("bookdownload", true);
                        // FontDownloadListener removes this id from BookDownloader.downloadIds
                        // again on status 8 or 16.
                        BookDownloader.downloadIds.add(Long.valueOf(id));
                        // Saving the id under the font name is what lets the next tap or list
                        // redraw find this download.
                        ReadingJoyApp.sysInfo.putLong(fontName, id);
                     }
                  } else {
                     CustomToast.makeTextFromRes(R.string.download_font_failed, Toast.LENGTH_SHORT).show();
                  }
               } else {
                  CustomToast.makeTextFromRes(R.string.download_font_error, Toast.LENGTH_SHORT).show();
               }
               break;
            }
         }
      } catch (Exception e) {}
   }
}
