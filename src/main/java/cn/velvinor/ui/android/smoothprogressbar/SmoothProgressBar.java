/*
 * A ProgressBar whose indeterminate drawable is a SmoothProgressDrawable built from XML
 * attributes, the spbStyle theme style and resource defaults. The constructor reads every setting,
 * picks an interpolator and a color set, and hands them to SmoothProgressDrawableBuilder.
 * Afterward the bar keeps the drawable's interpolator in step with its own and draws the drawable
 * while it is stopped. It throws where a SmoothProgressDrawable is needed but another drawable is
 * set.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.velvinor.reader.book706741.R;

public class SmoothProgressBar extends ProgressBar {
	/**
	 * Both shorter constructors chain to the three-argument one; the two-argument form uses the
	 * spbStyle theme attribute as its default style.
	 */
	public SmoothProgressBar(Context context) {
		this(context, null);
	}

	public SmoothProgressBar(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, R.attr.spbStyle);
	}

	public SmoothProgressBar(Context context, AttributeSet attributeSet, int spbStyle) {
		super(context, attributeSet, spbStyle);

		// In the layout editor, attributes and resources are skipped and the builder's own
		// defaults are used.
		if (isInEditMode()) {
			setIndeterminateDrawable(new SmoothProgressDrawableBuilder(context).build());
		} else {
			Resources resources = context.getResources();

			// For each value, the layout attribute is used first, then the style from spbStyle,
			// then the resource default passed as fallback.
			TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SmoothProgressBar, spbStyle, 0);

			// Get progress bar attributes
			int color = a.getColor(R.styleable.SmoothProgressBar_spb_color, resources.getColor(R.color.spb_default_color));
			int sectionsCount = a.getInteger(R.styleable.SmoothProgressBar_spb_sections_count,
					resources.getInteger(R.integer.spb_default_sections_count));
			int separatorLength = a.getDimensionPixelSize(R.styleable.SmoothProgressBar_spb_stroke_separator_length,
					resources.getDimensionPixelSize(R.dimen.spb_default_stroke_separator_length));
			float strokeWidth = a.getDimension(R.styleable.SmoothProgressBar_spb_stroke_width,
					resources.getDimension(R.dimen.spb_default_stroke_width));
			// The default speed is stored as a string resource and parsed, so a malformed string
			// throws NumberFormatException here.
			float speed = a.getFloat(R.styleable.SmoothProgressBar_spb_speed, Float.parseFloat(resources.getString(R.string.spb_default_speed)));
			// Progressive start and stop speeds fall back to the main speed when unset.
			float progressiveStartSpeed = a.getFloat(R.styleable.SmoothProgressBar_spb_progressiveStart_speed, speed);
			float progressiveStopSpeed = a.getFloat(R.styleable.SmoothProgressBar_spb_progressiveStop_speed, speed);

			// -1 marks that no interpolator attribute was given.
			int interpolatorId = a.getInteger(R.styleable.SmoothProgressBar_spb_interpolator, -1);

			boolean reversed = a.getBoolean(R.styleable.SmoothProgressBar_spb_reversed, resources.getBoolean(R.bool.spb_default_reversed));
			boolean mirrorMode = a.getBoolean(R.styleable.SmoothProgressBar_spb_mirror_mode, resources.getBoolean(R.bool.spb_default_mirror_mode));

			// 0 means no color array was set, and the single color is used instead.
			int colorsId = a.getResourceId(R.styleable.SmoothProgressBar_spb_colors, 0);

			boolean progressiveStart = a.getBoolean(R.styleable.SmoothProgressBar_spb_progressiveStart_activated,
					resources.getBoolean(R.bool.spb_default_progressiveStart_activated));

			Drawable background = a.getDrawable(R.styleable.SmoothProgressBar_spb_background);
			boolean generateBackgroundWithColors = a.getBoolean(R.styleable.SmoothProgressBar_spb_generate_background_with_colors, false);
			boolean progressiveStop = a.getBoolean(15, false);

			// The TypedArray is recycled only after every value has been read from it.
			a.recycle();

			// If interpolator has been explicitly set, use it
			Interpolator interpolator = null;
			// Without an interpolator attribute, the bar's current interpolator is taken. If that
			// is null, the switch below reaches its default case.
			if (interpolatorId == -1) {
				interpolator = getInterpolator();
			}

			// Else use one of the default Android interpolators
			if (interpolator == null) {
				// Ids 1, 2 and 3 select linear, accelerate-decelerate and decelerate. Zero, -1 and
				// any other value select accelerate.
				switch (interpolatorId) {
				case 1:
					interpolator = new LinearInterpolator();
					break;
				case 2:
					interpolator = new AccelerateDecelerateInterpolator();
					break;
				case 3:
					interpolator = new DecelerateInterpolator();
					break;
				case 0: // default interpolator
				default:
					interpolator = new AccelerateInterpolator();
					break;
				}
			}

			int[] colors = null;
			if (colorsId != 0) {
				colors = resources.getIntArray(colorsId);
			}

			SmoothProgressDrawableBuilder builder = new SmoothProgressDrawableBuilder(context)
					.speed(speed).progressiveStartSpeed(progressiveStartSpeed).progressiveStopSpeed(progressiveStopSpeed).interpolator(interpolator)
					.sectionsCount(sectionsCount).separatorLength(separatorLength).strokeWidth(strokeWidth).reversed(reversed)
					.mirrorMode(mirrorMode).progressiveStart(progressiveStart).progressiveStop(progressiveStop);

			if (background != null) {
				builder.backgroundDrawable(background);
			}

			if (generateBackgroundWithColors) {
				builder.generateBackgroundUsingColors();
			}

			// An array with at least one color takes precedence over the single color; an empty
			// array falls back to color.
			if (colors != null && colors.length > 0) {
				builder.colors(colors);
			} else {
				builder.color(color);
			}

			setIndeterminateDrawable(builder.build());
		}
	}

	/**
	 * Throws unless the indeterminate drawable is a SmoothProgressDrawable.
	 */
	private SmoothProgressDrawable getSmoothDrawable() {
		Drawable drawable = getIndeterminateDrawable();
		if (drawable != null && drawable instanceof SmoothProgressDrawable) {
			return (SmoothProgressDrawable) drawable;
		} else {
			throw new RuntimeException("The drawable is not a SmoothProgressDrawable");
		}
	}

	/**
	 * Throws RuntimeException through getSmoothDrawable if the indeterminate drawable has been
	 * replaced by another type.
	 */
	public void setSmoothProgressDrawableBackgroundDrawable(Drawable background) {
		getSmoothDrawable().setBackgroundDrawable(background);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A determinate bar gets only the superclass drawing.
		if (!isIndeterminate()) {
			return;
		}

		// A stopped drawable is not drawn by the progress bar itself, so draw it here
		if (getIndeterminateDrawable() instanceof SmoothProgressDrawable && !((SmoothProgressDrawable) getIndeterminateDrawable()).isRunning()) {
			getIndeterminateDrawable().draw(canvas);
		}
	}

	@Override
	public void setInterpolator(Interpolator interpolator) {
		// Keeps a SmoothProgressDrawable's interpolator in step with the bar's. Other drawables only get
		// the super call.
		super.setInterpolator(interpolator);
		Drawable drawable = getIndeterminateDrawable();
		if (drawable != null && drawable instanceof SmoothProgressDrawable) {
			((SmoothProgressDrawable) drawable).setInterpolator(interpolator);
		}
	}
}
