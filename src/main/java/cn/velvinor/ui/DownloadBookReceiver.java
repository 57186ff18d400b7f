/*
 * Starts a book download when a DOWNLOAD_BOOK broadcast arrives. It reads url, bookId and position
 * from the intent extras and passes them to a new BookDownloader bound to the owning listener.
 */
package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DownloadBookReceiver extends BroadcastReceiver {
   final BookActionListener owner;

   DownloadBookReceiver(BookActionListener someBookActionListener) {
      owner = someBookActionListener;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // The intent must carry an action and extras, because both are dereferenced directly.
      if (intent.getAction().equals("android.intent.action.DOWNLOAD_BOOK")) {
         Bundle extras = intent.getExtras();
         String url = extras.getString("url");
         String bookId = extras.getString("bookId");
         String position = extras.getString("position");
         (new BookDownloader(owner, bookId, position)).downloadBook(bookId, url);
      }
   }

}
