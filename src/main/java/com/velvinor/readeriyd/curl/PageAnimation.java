/*
 * Contract for page-turn effects: touch handling, per-frame scroller updates in computeScroll, and
 * drawing the pages onto a canvas.
 */
package com.velvinor.readeriyd.curl;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

public interface PageAnimation {

	public void computeScroll(Scroller scroller);
	
	public boolean onTouch(MotionEvent e, Scroller scroller, float actionX, float actionY);
	
	public void draw(Canvas canvas);
}
