/*
 * Converts sp and dp values to pixels from the activity's display metrics and checks whether a
 * page slot has a live bitmap.
 */
package cn.velvinor.webreader.reader.a;

import android.app.Activity;
import android.util.DisplayMetrics;

import cn.velvinor.webreader.reader.PageSlot;

public class DisplayUtil {
	/**
	 * sp转px
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static float spToPx(Activity context, float spValue) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.scaledDensity * spValue;
	}

	/**
	 * dp转px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static float dpToPx(Activity context, float dpValue) {
		DisplayMetrics metric = new DisplayMetrics();
		final float scale = metric.density;
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// For example, at density 3.0 a value of 10 dp gives 30 px.
		return metric.density * dpValue;
	}
	
	public static boolean isPageReady(PageSlot page){
		// A page counts as ready only with a holder whose bitmap has not been recycled.
		if(page==null || page.getBitmapHolder()==null || page.getBitmapHolder().bitmap.isRecycled()){
			return false;
		}
		else{
			return true;
		}
	}
}
