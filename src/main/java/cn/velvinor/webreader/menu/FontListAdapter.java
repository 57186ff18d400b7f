/*
 * Adapts the menu's list of FontItem rows to the font list view. Each row shows its name in the
 * day or night color, and a tick when its path equals the saved reader font. Fonts still addressed
 * by http also get a status label. That label shows the progress text pushed by
 * FontProgressRunnable. When no text is set, or the download is marked done, it shows the state
 * read back from the download manager by the id stored under the font name.
 */
package cn.velvinor.webreader.menu;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.util.List;

class FontListAdapter extends BaseAdapter {
   final ReaderFontMenu outerMenu;
   private List items;

   public FontListAdapter(ReaderFontMenu _par, List items) {
      outerMenu = _par;
      this.items = items;
   }

   /**
    * Queries the download saved under this row's name and writes its state into the label. An
    * active download with a known size shows a percentage. A size of zero, or a percentage that
    * rounds to 0, shows the waiting text. Anything else shows the tap-to-download text.
    */
   private void updateDownloadStatus(int position, TextView downloadText) {
      // Reads outerMenu.fontItems, the same list that initFontList passes to this adapter as
      // items.
      Long downLoadId = ReadingJoyApp.sysInfo.getLong(((FontItem) outerMenu.fontItems.get(position)).name, 0L);

      boolean hasDown = false;
      Cursor cur = new DownloadManager(outerMenu.getHostActivity().getContentResolver(), 
            outerMenu.getHostActivity().getPackageName()).query(new DownloadQueryBuilderAlt().setFilterById(downLoadId.longValue()));
      if (cur != null && cur.moveToNext()) {
         int status = cur.getInt(cur.getColumnIndexOrThrow("status"));
         if (status == 1 || status == 2) {
            hasDown = true;
         }
      }

      // hasDown only becomes true after a row was read, so cur is not null here.
      if (hasDown) {
         long bytesSoFar = cur.getLong(cur.getColumnIndexOrThrow("bytes_so_far"));
         long totalBytes = cur.getLong(cur.getColumnIndexOrThrow("total_size"));

         int pvalue = 0;
         if (totalBytes > 0) {
            // Multiplying before dividing keeps the long math exact enough: 512 of 2048 bytes
            // gives 51200 / 2048 = 25, shown as 25%.
            pvalue = (int) (bytesSoFar * 100 / totalBytes);
         }   
            if (totalBytes == 0) {
               downloadText.setText("正在下载中");
            } else {
               if (pvalue > 0 && pvalue <= 100) {
                  downloadText.setText((new StringBuilder()).append(pvalue).append("%").toString());
               } else {
                  downloadText.setText("正在下载中");
               }
            }
      } else {
         downloadText.setText("点击下载");
      }
      // Closed only after the size columns are read, since they come from the same row.
      if (cur != null) {
         cur.close();
      }
   }

   public FontItem getFontItem(int position) {
      return (FontItem) items.get(position);
   }

   @Override
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int position) {
      return getFontItem(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row view may be passed in, so every field below is set on each call to replace
      // the previous row's state.
      if (convertView == null) {
         convertView = LayoutInflater.from(outerMenu.getHostActivity()).inflate(R.layout.font_list_item, null);
      }

      TextView title = (TextView) convertView.findViewById(R.id.title);
      TextView downloadStatus   = (TextView) convertView.findViewById(R.id.down_status);
      ImageView selectedIcon = (ImageView) convertView.findViewById(R.id.selected_icon);

      title.setText(((FontItem) items.get(position)).name);
      // Mode 1 uses the gray color and any other mode uses white, the same rule applyTextColors
      // follows.
      if (WebReaderActivity.getDayNightMode() == 1) {
         title.setTextColor(WebReaderMenuFragment.grayColor);
         downloadStatus.setTextColor(WebReaderMenuFragment.grayColor);
      } else {
         title.setTextColor(WebReaderMenuFragment.whiteColor);
         downloadStatus.setTextColor(WebReaderMenuFragment.whiteColor);
      }

      String fontUrl = ((FontItem) items.get(position)).fontPath;
      String pValue = ((FontItem) items.get(position)).progressText;

      // The saved value is compared with the row's path, so the system default row stays ticked
      // until another font is saved.
      if (ReaderFontMenu.getSavedFontUrl().equals(fontUrl)) {
         selectedIcon.setVisibility(View.VISIBLE);
      } else {
         selectedIcon.setVisibility(View.GONE);
      }

      // Only rows whose path is still an http address get a status label; a local or default path
      // hides it.
      if (fontUrl != null && fontUrl.startsWith("http")) {
         downloadStatus.setVisibility(View.VISIBLE);

         // A pushed value such as 37% is shown as it is; null or 100 falls back to querying the
         // download manager.
         if (pValue != null && !"100".equals(pValue)) {
            downloadStatus.setText(pValue);
         } else {
            updateDownloadStatus(position, downloadStatus);
         }
      } else {
         downloadStatus.setVisibility(View.GONE);
      }

      return convertView;
   }

   public List getItems() {
      return items;
   }
}
