/*
 * Reports every touch as handled, so the view it is attached to consumes all touch events.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchBlocker2 implements View.OnTouchListener {
	final CombinedListViewShelf shelf;

	ShelfTouchBlocker2(CombinedListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
