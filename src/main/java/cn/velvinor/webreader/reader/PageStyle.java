package cn.velvinor.webreader.reader;

/**
 * Layout of the html pages: the six layout values are seek bar progresses in pixels, turned
 * into css values by the static helpers.
 */
public class PageStyle {
	public String fontUrl;
	public float fontSize;
	public int fontColor;
	public BackgroundStyle backgroundImage;
	public int lineHeight;
	public int paragraphSpacing;
	public int letterSpacing;
	public int paddingTop;
	public int paddingBottom;
	public int paddingLr;

	/** Css line-height factor; progress 0 gives 1.0. */
	public static float getLineHeight(int progress) {
		return 1.0f + progress * 0.05f;
	}

	public static float getParagraphSpacing(int progress) {
		return progress;
	}

	public static float getLetterSpacing(int progress) {
		return progress * 0.1f;
	}

	public static String getFontColor(int color) {
		return ReaderStyle.toHexColor(color);
	}

	/** The paddings are screen pixels; divided by the web view scale they become css pixels. */
	public static float getPaddingLr(int progress, float scale) {
		return progress / scale;
	}

	public static float getPaddingTop(int progress, float scale) {
		return progress / scale;
	}

	public static float getPaddingBottom(int progress, float scale) {
		return progress / scale;
	}
}
