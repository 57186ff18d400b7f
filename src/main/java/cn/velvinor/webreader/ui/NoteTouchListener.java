/*
 * Consumes every touch event delivered to its view by returning true, so touches do not pass
 * through it.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

class NoteTouchListener implements View.OnTouchListener {
    final NoteListActivity owner;
    
    NoteTouchListener(NoteListActivity owner){
        this.owner = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
}
