package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that keeps the thumb it was last given in thumbDrawable, so a new thumb can be placed
 * where the old one stood.
 */
public class XSeekBar extends SeekBar {
	/**
	 * Static, so every XSeekBar shares this one field; it holds whichever instance's thumb was set
	 * last.
	 */
	public static Drawable thumbDrawable;

	public XSeekBar(Context context) {
		super(context);
	}

	public XSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		thumbDrawable = thumb;
	}
}
