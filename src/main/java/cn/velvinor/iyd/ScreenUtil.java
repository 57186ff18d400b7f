/*
 * Caches display metrics in static fields. init must run before dpToPx or the size getters, which
 * otherwise use a scale of 1 and sizes of 0.
 */
package cn.velvinor.iyd;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
	private static float mScale = 1;
	private static int densityDpi = 0;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		mScale = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
	}
	
	public static int dpToPx(int dp) {
		// Adds 0.5 before truncating to round positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int)((dp * mScale) + 0.5f);
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}
}
