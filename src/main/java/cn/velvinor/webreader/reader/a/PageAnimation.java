/*
 * Contract each page-turn effect meets: touch input, Scroller stepping, drawing the frame, and
 * committing the page turn when the effect ends.
 */
package cn.velvinor.webreader.reader.a;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

public interface PageAnimation {
	public abstract void computeScroll(Scroller scroller);
	public abstract boolean onTouch(MotionEvent event, Scroller scroller,float oldx, float oldy);
	public abstract void draw(Canvas canvas);
	public abstract void finishAnimation();   
}
