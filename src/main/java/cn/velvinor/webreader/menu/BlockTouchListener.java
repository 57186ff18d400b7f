/*
 * Swallows every touch on the view it is set on by returning true, so touches on the menu panel
 * stop there.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener {
   final ReaderFontMenu outerMenu;

   BlockTouchListener(ReaderFontMenu _par){
      outerMenu = _par;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      return true;
   }
}
