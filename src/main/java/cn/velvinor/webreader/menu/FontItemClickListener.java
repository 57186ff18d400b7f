/*
 * Handles a tap on a font row, either starting the download of a missing font or applying a font
 * that is available. A row counts as a download when its status label is visible (FontListAdapter
 * shows it for http paths) and no file exists at its path. Applying saves the path as the reader
 * font, reopens the current page and redraws the list so the tick moves.
 */
package cn.velvinor.webreader.menu;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.ui.CustomToast;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.io.File;

class FontItemClickListener implements AdapterView.OnItemClickListener {
   final ReaderFontMenu outerMenu;

   FontItemClickListener(ReaderFontMenu _par){
      outerMenu = _par;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      boolean hasDown = false;
      //下载字体，显示状态
      TextView downText = (TextView) view.findViewById(R.id.down_status);
      
      // 字体地址
      String fontUrl = ((FontItem) outerMenu.fontItems.get(position)).fontPath;

      File fontFile = new File(fontUrl);
      // Both conditions must hold; a path whose file exists is applied even while the label is
      // shown.
      if (downText.getVisibility() == View.VISIBLE && !fontFile.exists()) {
         if (!BookManager.isAvailable()) {
            CustomToast.makeTextFromRes(R.string.download_font_failed, Toast.LENGTH_SHORT).show();
         } else {
            DownloadManager downloadManager = new DownloadManager(outerMenu.getHostActivity().getContentResolver(), outerMenu.getHostActivity().getPackageName());
            
            // FontDownloadHandler saved the download id under the row name. Statuses 1 and 2 mean
            // that download is still active, so no second request is made.
            Long downLoadId = ReadingJoyApp.sysInfo.getLong(((FontItem) outerMenu.fontItems.get(position)).name, 0L);
            
            Cursor cur = downloadManager.query(new DownloadQueryBuilderAlt().setFilterById(downLoadId.longValue()));
            if (cur != null && cur.moveToNext()) {
               int status = cur.getInt(cur.getColumnIndexOrThrow("status"));
               if (status == 1 || status == 2) {
                  hasDown = true;
               }
            }
            if (cur != null) {
               cur.close();
            }
            
            if (hasDown) {
               CustomToast.makeText("正在下载中，请到通知栏查看", Toast.LENGTH_SHORT).show();
            } else {
               // Requests the font's address to get the real download url; the reply reaches
               // FontDownloadHandler as message 999.
               outerMenu.fontDownloader.request(fontUrl, 
                     BookApiUtils.buildBaseParams(""), 
                     999);
            }
         }
         
      } else {
         // A font can only be applied while a reader exists and is not loading; otherwise a toast
         // explains why.
         if (null != outerMenu.readerActivity && !outerMenu.readerActivity.isReaderLoading()) {
            // The path is saved first, then the page is reopened and the list redrawn, so getView
            // ticks the row whose path now equals the saved value.
            ReaderFontMenu.saveFontUrl(fontUrl);
            outerMenu.readerActivity.readerView.reopenCurrent();
            outerMenu.fontAdapter.notifyDataSetChanged();
         } else {
            CustomToast
            .makeText(outerMenu.hostActivity, outerMenu.hostActivity.getString(R.string.webreader_load_no_readerview_tip), Toast.LENGTH_SHORT)
            .show();
         }
      }
   }
}
