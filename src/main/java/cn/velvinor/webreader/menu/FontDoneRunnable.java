/*
 * Runs on the UI thread after a font download finishes and marks the matching list row as done.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.app.BookManager;

import java.util.List;

class FontDoneRunnable implements Runnable {
   final FontDownloadListener outerListener;
   
   FontDoneRunnable(FontDownloadListener _par) {
      outerListener = _par;
   }
   
   @Override
   public void run() {
      // The adapter is cleared when the menu is destroyed, so a completion that arrives later is
      // dropped.
      if (ActivityHolder.getAdapter() != null) {
         List fItems = ActivityHolder.getAdapter().getItems();
         if (null != fItems) {
            int n = fItems.size();
            for (int i=0; i<n; i++) {
               FontItem _fItem = (FontItem) fItems.get(i);
               if (!_fItem.name.equals(outerListener.fontName)) {
                  continue;
               }
               
               // The value "100" makes the adapter stop showing this text and read the state from
               // the download manager instead.
               _fItem.progressText = "100";
               // Only the two built-in fonts get a local path. After that the path no longer
               // starts with http, so the row hides its status label and a tap selects the font.
               if ("方正兰亭黑".equals(outerListener.fontName)) {
                  _fItem.fontPath = (BookManager.fontDir + "fzlth.TTF");
               } else if ("方正新书宋".equals(outerListener.fontName)) {
                  _fItem.fontPath = (BookManager.fontDir + "fzst_GBK.ttf");
               }
               break;
            }
            // Runs even when no row matched, so the list is redrawn either way.
            ActivityHolder.notifyDataSetChanged();
         }
      }
   }
}
