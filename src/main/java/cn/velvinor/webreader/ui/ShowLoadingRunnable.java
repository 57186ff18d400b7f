/*
 * Makes the reader activity's loading view visible, if it has one; showLoadingIndicator posts this
 * to the UI thread.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
   final WebReaderController owner;

   ShowLoadingRunnable(WebReaderController controller) {
      owner = controller;
   }

   @Override
   public void run() {
      if (owner.readerActivity.loadingView != null) {
         owner.readerActivity.loadingView.setVisibility(View.VISIBLE);
      }
   }
}
