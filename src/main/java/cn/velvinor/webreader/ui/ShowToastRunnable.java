package cn.velvinor.webreader.ui;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

/**
 * Runs on the UI thread when a download of the book is already running.
 */
class ShowToastRunnable implements Runnable {
   final WebReaderController owner;

   ShowToastRunnable(WebReaderController controller) {
      owner = controller;
   }

   @Override
   public void run() {
      CustomToast.makeText("正在下载，请稍候", Toast.LENGTH_SHORT).show();
   }
}
