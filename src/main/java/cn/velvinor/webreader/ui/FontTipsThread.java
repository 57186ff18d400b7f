package cn.velvinor.webreader.ui;

import java.util.ArrayList;

/**
 * Waits a moment after the book opens, then shows the font tips on the UI thread.
 */
class FontTipsThread extends Thread {
   final WebReaderController owner;
   final ArrayList fontList;

   FontTipsThread(WebReaderController controller, ArrayList fontList) {
      owner = controller;
      this.fontList = fontList;
   }

   @Override
   public void run() {
      // An interrupt abandons the tips. Views may only be touched on the UI thread, hence
      // runOnUiThread.
      try {
         Thread.sleep(1000);
      } catch (InterruptedException e) {
         return;
      }
      owner.readerActivity.runOnUiThread(new FontTipsRunnable(this));
   }
}
