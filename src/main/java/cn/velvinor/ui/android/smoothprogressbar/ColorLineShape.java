/*
 * Draws a horizontal line through the vertical middle of the shape, split into equal segments, one
 * for each color in order.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorLineShape extends Shape {

	private int colors[];
	private float strokeWidth;

	public ColorLineShape(float strokeWidth, int[] colors) {
		this.strokeWidth = strokeWidth;
		this.colors = colors;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Each color gets prop of the width. With three colors, prop is 1/3 and the second segment
		// runs from width/3 to 2·width/3. An empty array makes the loop draw nothing.
		float prop = 1 / (float) colors.length;

		// Draw the stroke progressively
		paint.setStrokeWidth(strokeWidth);

		int i = 0;
		for (int color : colors) {
			paint.setColor(color);
			// ++i inside the call advances the index, so each segment ends where the next begins.
			canvas.drawLine(getWidth() * (i * prop), getHeight() / 2, getWidth()
					* ((++i) * prop), getHeight() / 2, paint);
		}
	}
}
