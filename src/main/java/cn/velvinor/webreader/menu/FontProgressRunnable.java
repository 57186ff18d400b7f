/*
 * Runs on the UI thread for each progress change of a font download and writes the progress into
 * the matching list row as a percentage.
 */
package cn.velvinor.webreader.menu;

import java.util.List;

class FontProgressRunnable implements Runnable {
   final FontDownloadListener outerListener;
   final int progress;
   
   FontProgressRunnable(FontDownloadListener _par, int _progress) {
      outerListener = _par;
      progress = _progress;
   }
   
   @Override
   public void run() {
      // Skipped once the menu is destroyed and the adapter has been cleared.
      if (ActivityHolder.getAdapter() != null) {
         // A progress of 37 becomes 37%, which getView shows unchanged because it is not 100.
         String pStr  = (new StringBuilder()).append(progress).append("%").toString();
         
         List fItems = ActivityHolder.getAdapter().getItems();
         if (null != fItems) {
            int n = fItems.size();
            for (int i=0; i<n; i++) {
               FontItem _fItem = (FontItem) fItems.get(i);
               // Rows are matched by name, so the name given to the listener must equal the row's
               // name.
               if (_fItem.name.equals(outerListener.fontName)) {
                  _fItem.progressText = pStr;
                  break;
               }
            }
            ActivityHolder.notifyDataSetChanged();
         }
      }
   }
}
