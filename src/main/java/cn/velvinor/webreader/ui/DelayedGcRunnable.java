/*
 * Writes a debug log line and asks the runtime for garbage collection; onFatalError posts it with
 * a delay.
 */
package cn.velvinor.webreader.ui;

import android.util.Log;

class DelayedGcRunnable implements Runnable {
   final WebReaderController owner;

   DelayedGcRunnable(WebReaderController controller) {
      owner = controller;
   }

   @Override
   public void run() {
      Log.d("22222", "11111199992222");
      System.gc();
   }
}
