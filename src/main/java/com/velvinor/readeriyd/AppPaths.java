/*
 * Global reader settings held in public static fields: storage paths, page layout sizes in pixels,
 * colors and background bitmaps. Other classes read and write them directly, with no accessors or
 * locking. Fields initialized from another field (infoColor, highlightColor, markerColor,
 * lineColor, bottomLineColor, highlightLineColor) copy that value once, when the class loads, so
 * changing the source field later leaves them unchanged.
 */
package com.velvinor.readeriyd;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AppPaths {

	/**
	 * Root for converted UMD and EPUB caches; BookView.getCachePath appends "/umd/cache/" or
	 * "/epub/cache/" to it.
	 */
	public static String cacheRoot;
	/**
	 * Notes directory; BookView.openBook appends file names directly, so the value needs its
	 * trailing separator.
	 */
	public static String bijiDir;
	public static String unsetLabel = "没有设置";
	public static String timeText = "00:00";
	public static boolean syncEnabled;
	/**
	 * When true, BookView uses instant page changes for every book and shrinks the menu tap zone
	 * to the centre box of the screen.
	 */
	public static boolean altPaging = false;

	public static float minFontSize = 5.0f;
	public static int colorLight = 0xffeeeeee;
	public static float textSize = 30.0f;
	/**
	 * Computed once when the class loads (21). Changing textSize later does not update it.
	 */
	public static float infoTextSize = textSize * 0.7f;
	public static float offsetX = 0.0f;
	public static float offsetY = 0.0f;
	public static Bitmap backgroundBitmap = null;
	public static int buttonColor = -9730192;
	public static int colorGreen = Color.GREEN;
	/**
	 * With 0 the page animator draws and BookView adds a header and footer; with 1 the page engine
	 * draws items directly. Any non-zero value also pauses the engine in BookView.resetState.
	 */
	public static int renderMode = 0;
	public static int textColor = Color.BLACK;
	public static float lineHeight = 35.0f;
	public static float titleParagraphSpace = -1.0f;
	public static float marginBottom = 0.0f;
	public static boolean busyFlag = false;
	public static float marginSmall = 10.0f;
	public static float paddingTop = 0.0f;
	public static float paddingBottom = 0.0f;
	/**
	 * Animation type handed to BookView.setPageAnimMode: 0 instant, 1 slide, any other value
	 * shadow.
	 */
	public static int defaultPageMode = 1;
	public static int colorOverlay = -1721342362;
	public static int colorBlue = -16776961;
	public static int themeBackgroundColor = 1437466415;
	public static int colorGray = 0xff808080;
	public static int colorShadow = 864059520;
	public static float leftBlank = 22.0f;
	public static float marginXLarge = 50.0f;
	public static float topBlank = 45.0f;
	public static float iconPadding = 15.0f;
	/**
	 * Width of the right strip where BookView hit-tests note markers on a tap; also the inset for
	 * synthetic next-page swipes.
	 */
	public static float rightEdge = 22.0f;
	public static float leftEdge = 22.0f;

	public static float lineSpace = 12.0f;
	public static float paraSpace = 1.0f;
	public static float charSpace = 1.0f;
	public static float titleSize;
	public static float titleHeight;
	public static float titleLineSpace;
	public static float rightBlank = 22.0f;
	public static float bottomBlank = 22.0f;
	public static float topMargin;
	public static float centerGap;
	public static float footerHeight;
	public static float footerGap;
	public static float overlayOffset;
	public static float infoBaseline;
	public static float baseTextSize;
	public static String pageInfoText = "";
	public static boolean defaultClickArea = true;
	public static boolean headerHidden;
	public static boolean showBorder;
	public static boolean drawBounds;
	public static int backgroundColor = Color.WHITE;
	public static int accentColor = Color.BLACK;
	public static int infoColor = colorGray;
	public static int highlightColor = colorOverlay;
	public static int defaultTextColor = Color.BLACK;
	public static int themeTextColor = 0xFF6BCC08;
	public static int markerColor = colorBlue;
	public static int lineColor = colorGray;
	public static int bottomLineColor = colorGray;
	public static int highlightLineColor = colorBlue;
	public static Bitmap bgBitmap;
	public static int bgColor;
	public static int bgIndex;
	public static int bgStyle;
	public static int bgRefreshFlag;
	public static Bitmap customBgBitmap;
	public static int customBgColor;
	public static int customBgState;
}
