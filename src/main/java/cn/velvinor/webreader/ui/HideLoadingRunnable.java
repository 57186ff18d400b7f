package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * A value of 4 is View.INVISIBLE. It does nothing if the activity has no loading view.
 */
class HideLoadingRunnable implements Runnable {
   final WebReaderController owner;

   HideLoadingRunnable(WebReaderController controller) {
      owner = controller;
   }

   @Override
   public void run() {
      if (owner.readerActivity.loadingView != null) {
         owner.readerActivity.loadingView.setVisibility(View.INVISIBLE);
      }
   }
}
