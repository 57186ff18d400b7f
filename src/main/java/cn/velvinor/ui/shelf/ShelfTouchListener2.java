/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchListener2 implements View.OnTouchListener {
	final GridViewShelf shelf;
	
	ShelfTouchListener2(GridViewShelf shelf){
		this.shelf = shelf;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
