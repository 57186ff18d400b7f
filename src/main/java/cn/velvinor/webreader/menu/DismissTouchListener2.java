/*
 * Closes the font menu when a finger lifts on the view it is set on, but only while the fragment
 * tagged fragment_reader_font is still in the host.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener2 implements View.OnTouchListener {
   final ReaderFontMenu outerMenu;

   DismissTouchListener2(ReaderFontMenu _par){
      outerMenu = _par;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if( event.getAction() == MotionEvent.ACTION_UP && 
            outerMenu.hostActivity.hasFragment("fragment_reader_font") ) {
         outerMenu.closePage();
      }
      // Returning true for every action consumes the down event, which is what lets the matching
      // up event arrive here.
      return true;
   }
}
