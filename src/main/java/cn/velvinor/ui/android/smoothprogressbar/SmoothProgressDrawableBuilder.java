package cn.velvinor.ui.android.smoothprogressbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.velvinor.reader.book706741.R;

/**
 * Builds a SmoothProgressDrawable; every value not set starts from the spb_default_* resources.
 */
public class SmoothProgressDrawableBuilder {
	private Interpolator interpolator;
	private int sectionsCount;
	private int[] colors;
	private float speed;
	private float progressiveStartSpeed;
	private float progressiveStopSpeed;
	private boolean reversed;
	private boolean mirrorMode;
	private float strokeWidth;
	private int separatorLength;
	private boolean progressiveStart;
	private boolean progressiveStop;
	private boolean generateBackgroundUsingColors;
	private Drawable backgroundDrawable;

	/**
	 * Every default comes from resources except progressiveStop, which stays false, and the
	 * background, which stays null.
	 */
	public SmoothProgressDrawableBuilder(Context context) {
		Resources res = context.getResources();
		interpolator = new AccelerateInterpolator();
		// This resource value is not checked as sectionsCount() checks its argument; the drawable
		// needs it above zero.
		sectionsCount = res.getInteger(R.integer.spb_default_sections_count);
		colors = new int[] { res.getColor(R.color.spb_default_color) };
		speed = Float.parseFloat(res.getString(R.string.spb_default_speed));
		// Copied now, so a later speed() call leaves both progressive speeds unchanged.
		progressiveStartSpeed = speed;
		progressiveStopSpeed = speed;
		reversed = res.getBoolean(R.bool.spb_default_reversed);
		separatorLength = res.getDimensionPixelSize(R.dimen.spb_default_stroke_separator_length);
		// getDimensionPixelOffset truncates to whole pixels.
		strokeWidth = res.getDimensionPixelOffset(R.dimen.spb_default_stroke_width);
		mirrorMode = res.getBoolean(R.bool.spb_default_mirror_mode);
		progressiveStart = res.getBoolean(R.bool.spb_default_progressiveStart_activated);
	}

	public SmoothProgressDrawable build() {
		// Applied at build time, so it replaces any drawable given to backgroundDrawable(),
		// whatever the call order.
		if (generateBackgroundUsingColors) {
			backgroundDrawable = SmoothProgressBarUtils.generateDrawableWithColors(colors, strokeWidth);
		}
		return new SmoothProgressDrawable(interpolator, sectionsCount, separatorLength, colors, strokeWidth,
				speed, progressiveStartSpeed, progressiveStopSpeed, reversed, mirrorMode, progressiveStart,
				progressiveStop, backgroundDrawable);
	}

	public SmoothProgressDrawableBuilder interpolator(Interpolator interpolator) {
		if (interpolator == null) {
			throw new IllegalArgumentException("Interpolator can't be null");
		}
		this.interpolator = interpolator;
		return this;
	}

	public SmoothProgressDrawableBuilder sectionsCount(int sectionsCount) {
		if (sectionsCount <= 0) {
			throw new IllegalArgumentException("SectionsCount must be > 0");
		}
		this.sectionsCount = sectionsCount;
		return this;
	}

	public SmoothProgressDrawableBuilder separatorLength(int separatorLength) {
		if (separatorLength < 0) {
			throw new IllegalArgumentException("SeparatorLength must be >= 0");
		}
		this.separatorLength = separatorLength;
		return this;
	}

	public SmoothProgressDrawableBuilder color(int color) {
		// Replaces any array set earlier by colors().
		this.colors = new int[] { color };
		return this;
	}

	public SmoothProgressDrawableBuilder colors(int[] colors) {
		if (colors == null || colors.length == 0) {
			throw new IllegalArgumentException("Your color array must not be empty");
		}
		// The array is kept as given, so later edits by the caller reach built drawables too.
		this.colors = colors;
		return this;
	}

	public SmoothProgressDrawableBuilder strokeWidth(float width) {
		if (width < 0) {
			throw new IllegalArgumentException("The width must be >= 0");
		}
		this.strokeWidth = width;
		return this;
	}

	public SmoothProgressDrawableBuilder speed(float speed) {
		if (speed < 0) {
			throw new IllegalArgumentException("Speed must be >= 0");
		}
		this.speed = speed;
		return this;
	}

	public SmoothProgressDrawableBuilder progressiveStartSpeed(float speed) {
		if (speed < 0) {
			throw new IllegalArgumentException("progressiveStartSpeed must be >= 0");
		}
		this.progressiveStartSpeed = speed;
		return this;
	}

	public SmoothProgressDrawableBuilder progressiveStopSpeed(float speed) {
		if (speed < 0) {
			throw new IllegalArgumentException("progressiveStopSpeed must be >= 0");
		}
		this.progressiveStopSpeed = speed;
		return this;
	}

	public SmoothProgressDrawableBuilder reversed(boolean reversed) {
		this.reversed = reversed;
		return this;
	}

	public SmoothProgressDrawableBuilder mirrorMode(boolean mirrorMode) {
		this.mirrorMode = mirrorMode;
		return this;
	}

	public SmoothProgressDrawableBuilder progressiveStart(boolean progressiveStart) {
		this.progressiveStart = progressiveStart;
		return this;
	}

	public SmoothProgressDrawableBuilder progressiveStop(boolean progressiveStop) {
		this.progressiveStop = progressiveStop;
		return this;
	}

	public SmoothProgressDrawableBuilder backgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		return this;
	}

	public SmoothProgressDrawableBuilder generateBackgroundUsingColors() {
		this.generateBackgroundUsingColors = true;
		return this;
	}
}
