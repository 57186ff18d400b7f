/*
 * Callback that receives the measure specs a layout was given, after the layout has measured
 * itself.
 */
package cn.velvinor.user;

public interface MeasureListener{
	public abstract void onMeasure(int widthMeasureSpec, int heightMeasureSpec);	
}
