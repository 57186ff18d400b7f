/*
 * Run on the UI thread by onFatalError, it writes the message to the app debug log, shows it as a
 * long toast, then requests garbage collection.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.log.Logger2;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ErrorToastTask implements Runnable {
   final WebReaderController owner;
   final String message;

   ErrorToastTask(WebReaderController controller, String str) {
      owner = controller;
      message = str;
   }

   @Override
   public void run() {
      new Logger2(ReadingJoyApp.app).log("[COMMON]", "[DEBUG]", message, true);
      CustomToast.makeText(message, Toast.LENGTH_LONG).show();
      System.gc();
   }
}
