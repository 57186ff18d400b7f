package cn.velvinor.ui.android.smoothprogressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * Indeterminate progress line: coloured sections, spaced by separators, run along the width at
 * the interpolator's pace. Built by SmoothProgressDrawableBuilder.
 */
public class SmoothProgressDrawable extends Drawable implements Animatable {
	/**
	 * Integer division: 1000 / 60 is 16 ms, so frames come slightly faster than 60 a second.
	 */
	private static final long FRAME_DURATION = 1000 / 60;
	/**
	 * Offset added per frame before the speed factor. With speed 1 and 4 sections, a turn
	 * (maxOffset 0.25) lasts 25 frames, about 400 ms.
	 */
	private static final float OFFSET_PER_FRAME = 0.01f;

	private final Rect backgroundRect = new Rect();
	private final Paint paint;
	private Interpolator interpolator;
	private int[] colors;
	private int colorsIndex;
	private boolean running;
	private float currentOffset;
	private float finishingOffset;
	private int separatorLength;
	private int sectionsCount;
	private float speed;
	private float progressiveStartSpeed;
	private float progressiveStopSpeed;
	private boolean reversed;
	private boolean newTurn;
	private boolean mirrorMode;
	private float maxOffset;
	private boolean finishing;
	private boolean progressiveStartActivated;
	private boolean progressiveStop;
	private int startSection;
	private int currentSections;
	private float strokeWidth;
	private Drawable backgroundDrawable;

	/**
	 * Only the builder creates it. sectionsCount must be above zero, since maxOffset and each
	 * section's width divide by it, and colors must not be empty.
	 */
	SmoothProgressDrawable(Interpolator interpolator, int sectionsCount, int separatorLength, int[] colors,
			float strokeWidth, float speed, float progressiveStartSpeed, float progressiveStopSpeed,
			boolean reversed, boolean mirrorMode, boolean progressiveStartActivated, boolean progressiveStop,
			Drawable backgroundDrawable) {
		this.interpolator = interpolator;
		this.sectionsCount = sectionsCount;
		this.startSection = 0;
		// All sections show from the start; start() empties the line when progressive start is on.
		this.currentSections = sectionsCount;
		this.separatorLength = separatorLength;
		this.speed = speed;
		this.progressiveStartSpeed = progressiveStartSpeed;
		this.progressiveStopSpeed = progressiveStopSpeed;
		this.reversed = reversed;
		this.colors = colors;
		this.colorsIndex = 0;
		this.mirrorMode = mirrorMode;
		this.progressiveStartActivated = progressiveStartActivated;
		this.progressiveStop = progressiveStop;
		this.backgroundDrawable = backgroundDrawable;
		this.strokeWidth = strokeWidth;
		this.maxOffset = 1f / sectionsCount;

		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(false);
		paint.setAntiAlias(false);
	}

	public void setInterpolator(Interpolator interpolator) {
		if (interpolator == null) {
			throw new IllegalArgumentException("Interpolator cannot be null");
		}
		this.interpolator = interpolator;
		invalidateSelf();
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		if (this.backgroundDrawable == backgroundDrawable) {
			return;
		}
		this.backgroundDrawable = backgroundDrawable;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Keeps every stroke, mirrored copies included, inside the drawable's bounds.
		canvas.clipRect(bounds);

		// Each turn shifts the colours by one; a progressive stop drops one section per turn.
		if (newTurn) {
			colorsIndex = decrementColor(colorsIndex);
			newTurn = false;
			if (finishing) {
				// Progressive stop skips one more leading section each turn; once past
				// sectionsCount the line stops and nothing is drawn.
				startSection++;
				if (startSection > sectionsCount) {
					stopNow();
					return;
				}
			}
			if (currentSections < sectionsCount) {
				currentSections++;
			}
		}
		drawStrokes(canvas, bounds);
	}

	private void drawStrokes(Canvas canvas, Rect bounds) {
		// Flips the canvas so the sections run right to left while the drawing code stays the
		// same.
		if (reversed) {
			canvas.translate(bounds.width(), 0);
			canvas.scale(-1, 1);
		}

		float prevValue = 0f;
		int boundsWidth = bounds.width();
		if (mirrorMode) {
			// In mirror mode the sections fill half the width and drawLine copies them onto the
			// other half.
			boundsWidth /= 2;
		}
		// Wider than the bounds, so the last section can run off the edge before the turn wraps.
		int width = boundsWidth + separatorLength + sectionsCount;
		int centerY = bounds.centerY();
		float xSectionWidth = 1f / sectionsCount;

		float firstX = 0;
		float lastX = 0;
		int currentIndexColor = colorsIndex;
		// Every section has been dropped: firstX at full width lets the background cover the line.
		if (startSection == currentSections && currentSections == sectionsCount) {
			firstX = canvas.getWidth();
		}

		// Inclusive bound: one more section than currentSections is laid out, the extra one
		// entering as currentOffset grows.
		for (int i = 0; i <= currentSections; ++i) {
			float xOffset = xSectionWidth * i + currentOffset;
			float prev = Math.max(0f, xOffset - xSectionWidth);
			// A section's width is the interpolator's spread over its slot. With
			// AccelerateInterpolator (x*x), 4 sections, currentOffset 0.1 and i 1: |0.01 - 0.1225|
			// = 0.1125, so 45 px of a 400 px width.
			float ratioSectionWidth = Math.abs(interpolator.getInterpolation(prev)
					- interpolator.getInterpolation(Math.min(xOffset, 1f)));
			float sectionWidth = (int) (width * ratioSectionWidth);

			// The separator is capped at the section's own width and dropped once the section
			// reaches the end.
			float spaceLength = sectionWidth + prev < width ? Math.min(sectionWidth, separatorLength) : 0f;
			float drawLength = sectionWidth > spaceLength ? sectionWidth - spaceLength : 0;
			float end = prevValue + drawLength;
			// Zero-length sections and those already dropped by a progressive stop are not drawn.
			if (end > prevValue && i >= startSection) {
				float xFinishingOffset = interpolator.getInterpolation(Math.min(finishingOffset, 1f));
				// While finishing, finishingOffset pushes the start of drawing right, so the line
				// empties from the left.
				float startX = Math.max(xFinishingOffset * width, Math.min(boundsWidth, prevValue));
				float endX = Math.min(boundsWidth, end);
				drawLine(canvas, boundsWidth, startX, centerY, endX, centerY, currentIndexColor);
				if (i == startSection) {
					// firstX and lastX mark the drawn span that the background fills around.
					firstX = startX - separatorLength;
				}
			}
			if (i == currentSections) {
				lastX = prevValue + sectionWidth;
			}

			prevValue = end + spaceLength;
			currentIndexColor = incrementColor(currentIndexColor);
		}

		drawBackgroundIfNeeded(canvas, firstX, lastX);
	}

	private void drawLine(Canvas canvas, int canvasWidth, float startX, float startY, float stopX, float stopY,
			int currentIndexColor) {
		// colorsIndex stays in range because incrementColor and decrementColor wrap at both ends.
		paint.setColor(colors[currentIndexColor]);
		if (!mirrorMode) {
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		} else if (reversed) {
			canvas.drawLine(canvasWidth + startX, startY, canvasWidth + stopX, stopY, paint);
			canvas.drawLine(canvasWidth - startX, startY, canvasWidth - stopX, stopY, paint);
		} else {
			canvas.drawLine(startX, startY, stopX, stopY, paint);
			canvas.drawLine(canvasWidth * 2 - startX, startY, canvasWidth * 2 - stopX, stopY, paint);
		}
	}

	/** The background shows where no section is drawn: everywhere when stopped, else outside firstX..lastX. */
	private void drawBackgroundIfNeeded(Canvas canvas, float firstX, float lastX) {
		if (backgroundDrawable == null) {
			return;
		}
		// The background band is the stroke's height, centred vertically like the strokes.
		backgroundRect.top = (int) ((canvas.getHeight() - strokeWidth) / 2);
		backgroundRect.bottom = (int) ((canvas.getHeight() + strokeWidth) / 2);
		backgroundRect.left = 0;
		backgroundRect.right = mirrorMode ? canvas.getWidth() / 2 : canvas.getWidth();
		backgroundDrawable.setBounds(backgroundRect);

		if (!isRunning()) {
			drawBackground(canvas, 0, canvas.getWidth());
			return;
		}
		// Running at the full section count, the sections cover the line and no background is
		// drawn.
		if (!finishing && !isStarting()) {
			return;
		}
		// firstX can exceed lastX; swapping keeps both side spans ordered.
		if (firstX > lastX) {
			float temp = firstX;
			firstX = lastX;
			lastX = temp;
		}
		if (firstX > 0) {
			drawBackground(canvas, 0, firstX);
		}
		if (lastX <= canvas.getWidth()) {
			drawBackground(canvas, lastX, canvas.getWidth());
		}
	}

	private void drawBackground(Canvas canvas, float fromX, float toX) {
		// save and restore stop this clip from narrowing anything drawn afterwards.
		int count = canvas.save();
		canvas.clipRect(fromX, (int) ((canvas.getHeight() - strokeWidth) / 2), toX,
				(int) ((canvas.getHeight() + strokeWidth) / 2));
		backgroundDrawable.draw(canvas);
		canvas.restoreToCount(count);
	}

	private int incrementColor(int colorIndex) {
		++colorIndex;
		if (colorIndex >= colors.length) {
			colorIndex = 0;
		}
		return colorIndex;
	}

	private int decrementColor(int colorIndex) {
		--colorIndex;
		if (colorIndex < 0) {
			colorIndex = colors.length - 1;
		}
		return colorIndex;
	}

	private boolean isStarting() {
		return currentSections < sectionsCount;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Never reports opaque pixels, so the framework always blends it over what lies beneath.
		return PixelFormat.TRANSPARENT;
	}

	/** With progressive start the sections come in one per turn from an empty line. */
	@Override
	public void start() {
		// Resets even while running, so calling start() again restarts the progressive start from
		// an empty line.
		if (progressiveStartActivated) {
			currentOffset = 0;
			finishing = false;
			finishingOffset = 0f;
			startSection = 0;
			currentSections = 0;
			colorsIndex = 0;
		}
		if (isRunning()) {
			return;
		}
		// scheduleSelf sets running; the first frame comes 16 ms later.
		scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DURATION);
		invalidateSelf();
	}

	/** With progressive stop the sections run out one per turn before the line stops. */
	@Override
	public void stop() {
		if (!isRunning()) {
			return;
		}
		// Progressive stop keeps the updater going; stopNow runs once the sections have run out or
		// finishingOffset reaches 1.
		if (progressiveStop) {
			finishing = true;
			startSection = 0;
		} else {
			stopNow();
		}
	}

	private void stopNow() {
		if (!isRunning()) {
			return;
		}
		running = false;
		finishing = false;
		finishingOffset = 0f;
		unscheduleSelf(updater);
		invalidateSelf();
	}

	@Override
	public void scheduleSelf(Runnable what, long when) {
		// Setting running here marks the drawable running on every path that schedules the
		// updater.
		running = true;
		super.scheduleSelf(what, when);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			if (finishing) {
				// Both offsets advance at the stop speed. At speed 1, finishingOffset reaches 1
				// after 100 frames, about 1.6 s.
				finishingOffset += OFFSET_PER_FRAME * progressiveStopSpeed;
				currentOffset += OFFSET_PER_FRAME * progressiveStopSpeed;
				if (finishingOffset >= 1f) {
					stopNow();
				}
			} else if (isStarting()) {
				currentOffset += OFFSET_PER_FRAME * progressiveStartSpeed;
			} else {
				currentOffset += OFFSET_PER_FRAME * speed;
			}

			// A whole section slot has passed: draw() handles the turn and the remainder is kept,
			// e.g. 0.26 - 0.25 leaves 0.01.
			if (currentOffset >= maxOffset) {
				newTurn = true;
				currentOffset -= maxOffset;
			}

			// After stopNow the updater is not rescheduled, but it still invalidates once so the
			// stopped state is drawn.
			if (isRunning()) {
				scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DURATION);
			}
			invalidateSelf();
		}
	};
}
