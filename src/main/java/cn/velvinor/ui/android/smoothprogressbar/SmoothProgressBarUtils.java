package cn.velvinor.ui.android.smoothprogressbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils {
	/**
	 * Background line for generateBackgroundUsingColors, built from the same colours as the
	 * sections.
	 */
	public static Drawable generateDrawableWithColors(int[] colors, float strokeWidth) {
		// Returns null for null or empty colors, so ColorLineShape never gets an empty array.
		if (colors == null || colors.length == 0)
			return null;

		return new ShapeDrawable(new ColorLineShape(strokeWidth, colors));
	}
}
