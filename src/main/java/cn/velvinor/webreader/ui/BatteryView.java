/*
 * Draws a battery icon: an outlined frame, a small nib on its right, an inner bar whose width
 * follows the static WebReaderActivity.batteryLevel, and that level as percentage text, re-read on
 * each onDraw.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

	private Paint framePaint;
	private Paint fillPaint;
	private Paint textPaint;
	private int left;
	private int top;
	private int batteryWidth;
	private int batteryHeight;
	private String percentText;

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint = new Paint();
		fillPaint = new Paint();
		textPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF frame = new RectF(left, top, left + batteryWidth, top + batteryHeight);
		canvas.drawRect(frame, framePaint);

		// The nib spans the middle three fifths of the frame's height and is one sixth of that
		// height wide, one pixel past the frame.
		RectF nib = new RectF(left + batteryWidth + 1, top + batteryHeight / 5, left + batteryWidth + 1
				+ (batteryHeight / 6), top + batteryHeight * 4 / 5);
		canvas.drawRect(nib, fillPaint);

		float levelPercent = WebReaderActivity.batteryLevel / 100.0f;
		if (levelPercent > 1)
			levelPercent = 1;
		if (levelPercent < 0)
			levelPercent = 0;
		// Clamping keeps out-of-range levels from overflowing; for example level 50 with
		// batteryWidth 21 gives lineWidth 10, so the bar runs from left+2 to left+10.
		float lineWidth = levelPercent * (batteryWidth - 1);
		RectF inside = new RectF(left + 2, top + 2, left + lineWidth, top + batteryHeight - 1);
		canvas.drawRect(inside, fillPaint);

		percentText = WebReaderActivity.batteryLevel + "%";
		// The text x is 10 pixels past the frame plus the text's own measured width, and its
		// baseline sits on the frame's bottom edge.
		float textX = left + batteryWidth + 10 + textPaint.measureText(percentText);
		float textY = top + batteryHeight;
		canvas.drawText(percentText, textX, textY, textPaint); 
	}

}
