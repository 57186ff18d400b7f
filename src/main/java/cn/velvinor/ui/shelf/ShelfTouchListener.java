package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on the overlay behind the shelf content.
 */
class ShelfTouchListener implements View.OnTouchListener {
	final ShelfFragment shelf;
	
	ShelfTouchListener(ShelfFragment shelfFragment) {
		super();
		this.shelf = shelfFragment;
	}

	// Consumes every touch so it does not reach the views underneath.
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
