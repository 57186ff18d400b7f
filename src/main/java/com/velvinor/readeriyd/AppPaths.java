package com.velvinor.readeriyd;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Process-wide mutable settings with no locking. BookView reads them on each draw and touch.
 */
public class AppPaths {

	public static String cacheRoot;
	public static String bijiDir;
	public static String unsetLabel = "没有设置";
	public static String timeText = "00:00";
	public static boolean syncEnabled;
	public static boolean altPaging = false;

	public static float minFontSize = 5.0f;
	public static int colorLight = 0xffeeeeee;
	public static float baseFontSize = 30.0f;
	/**
	 * Computed once when the class loads (21). Changing baseFontSize later does not update it.
	 */
	public static float smallFontSize = baseFontSize * 0.7f;
	public static float offsetX = 0.0f;
	public static float offsetY = 0.0f;
	public static Bitmap placeholderBitmap = null;
	public static int colorDefault = -9730192;
	public static int colorGreen = Color.GREEN;
	public static int renderMode = 0;
	public static int textColor = Color.BLACK;
	public static float lineHeight = 35.0f;
	public static float scaleDefault = -1.0f;
	public static float marginBottom = 0.0f;
	public static boolean busyFlag = false;
	public static float marginSmall = 10.0f;
	public static float paddingTop = 0.0f;
	public static float paddingBottom = 0.0f;
	public static int defaultPageMode = 1;
	public static int colorOverlay = -1721342362;
	public static int colorBlue = -16776961;
	public static int colorTranslucent = 1437466415;
	public static int colorGray = 0xff808080;
	public static int colorShadow = 864059520;
	public static float marginLarge = 22.0f;
	public static float marginXLarge = 50.0f;
	public static float toolbarHeight = 45.0f;
	public static float iconPadding = 15.0f;
	/**
	 * Width of the edge strips used for hit tests and as the inset of simulated swipes.
	 */
	public static float rightEdge = 22.0f;
	public static float leftEdge = 22.0f;
}
