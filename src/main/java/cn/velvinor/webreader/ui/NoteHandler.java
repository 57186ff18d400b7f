/*
 * Delivers the fragment's message codes on its looper: 0 failure, 1 generating, 2 picture ready
 * with the fragment's sharePicUrl, 3 scrolls the WebView by arg1 pixels.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

class NoteHandler extends Handler {
   final NoteEditFragment outerFragment;

   NoteHandler(NoteEditFragment fragment) {
      this.outerFragment = fragment;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
         case 0:
            outerFragment.onPicFailed();
            break;
         case 1:
            outerFragment.onPicGenerating();
            break;
         case 2:
            outerFragment.onSharePicReady(outerFragment.sharePicUrl);
            break;
         case 3:
            outerFragment.noteWebView.scrollBy(0, msg.arg1);
      }

   }
}
