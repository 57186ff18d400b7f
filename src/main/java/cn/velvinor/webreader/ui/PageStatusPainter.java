/*
 * Draws a small battery gauge and the reader view's status text onto the page canvas. Each draw
 * re-reads the density and the reader view's size and text, places the gauge in density-scaled
 * pixels at the requested header or footer position, then styles the paints with the font colour
 * at reduced alpha. draw itself only uses the footer-left placement.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.velvinor.webreader.menu.ReadingStyleFragment;

public class PageStatusPainter {
	private Context context;
	public PageStatusPainter(Context context){
		this.context = context;
	}

	private int left;
	private int top;

	private int barWidth;
	private int barHeight;
	
	private int marginLeft;
	private int marginTop;

	private float width;
	private float height;

	private float density;
	
	private Paint strokePaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint textPaint = new Paint();
	
	private String status;

	/**
	 * Only the listed header/footer and left/center/right combinations set a position; anything
	 * else keeps the previous left and top. The status parameter selects the alignment, while
	 * this.status receives the reader's text.
	 */
	private void computePosition(String where, String status) {

		// Get density
		density = context.getResources().getDisplayMetrics().density;

		// Find the page
		if (context instanceof WebReaderActivity) {
			// Size and text come only from a WebReaderActivity context; with any other context
			// they keep their earlier values.
			width = ((WebReaderActivity)context).readerView.getWidth();
			height = ((WebReaderActivity)context).readerView.getHeight();
			this.status = ((WebReaderActivity)context).readerView.getStatusText();
		}

		// Set height, width, margins
		barWidth = (int) (15 * density);
		// At density 2.0 the gauge is 30x18 px, with a 40 px left margin and a 16 px top margin.
		barHeight = (int) (9 * density);

		marginLeft =  (int) (20 * density);
		marginTop = (int) (8 * density);

		// Set position
		if (where.equals("header")) {
			if (status.equals("left")) {
				setPosition(marginLeft, marginTop);
			}
			else if (status.equals("center")) {
				setPosition(width/2 - barWidth - 10, marginTop);
			}
			else if (status.equals("right")) {
				setPosition(width - marginLeft - barWidth - textPaint.measureText(this.status) - 10, marginTop);
			}
		}
		else if (where.equals("footer")) {
			if (status.equals("left")) {
				setPosition(marginLeft, height - marginTop - barHeight);
			}
			else if (status.equals("center")) {
				setPosition(width/2 - barWidth - 10, height - marginTop - barHeight);
			}
			else if (status.equals("right")) {
				setPosition(width - marginLeft - barWidth - textPaint.measureText(this.status) - 10, height - marginTop - barHeight);
			}
		}

	}

	private void setPosition(float x, float y) {
		left = (int) x;
		if (ReadingStyleFragment.isStatusVisible()) {
			top = (int) y;
		} else {
			top = (int) y;
		}
	}
	
	private void configure(String where, String status, int colorFont) {
		computePosition(where, status);
		setColor(colorFont);
	}
	
	private void setColor(int colorFont) {
		
		// Set color of stroke, fill, text
		strokePaint.setColor(colorFont);
		fillPaint.setColor(colorFont);
		strokePaint.setAlpha(100);
		fillPaint.setAlpha(100);
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStyle(Paint.Style.FILL);
		
		textPaint.setColor(colorFont);
		textPaint.setAlpha(100);
		textPaint.setTextSize(15 * density);
		
		textPaint.setAntiAlias(true); 
		// With right alignment, drawText's x is the right end of the text, so draw adds the text
		// width to start the text just after the gauge.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		
	}

	void draw(Canvas canvas, int colorFont) {
		configure("footer", "left", colorFont);
		
		// Draw rectangle stroke
		canvas.drawRect(new RectF(left, top, left + barWidth, top + barHeight), strokePaint);
		// Draw small rectangle filled, as end of battery
		canvas.drawRect(new RectF(left + barWidth + 1, top + barHeight/5, left + barWidth + 1 + barHeight/6, top + (barHeight - barHeight/5)), fillPaint);
		
		// Percentage of battery
		float percentage = WebReaderActivity.batteryLevel/100.0f;
		// batteryLevel is read as a percentage and the ratio is clamped to 0..1, so the fill stays
		// inside the gauge; e.g. 45 fills 0.45 of the inner width.
		if(percentage>1) {
			percentage = 1;
		}
		if(percentage<0) {
			percentage = 0;
		}
		// Draw rectangle filled, charging status
		canvas.drawRect(new RectF(left+2, top+2, left + (percentage*(barWidth-1)), top + barHeight-1), fillPaint);

		// Draw status text
		canvas.drawText(status, left + barWidth + 10 + textPaint.measureText(status), top + barHeight, textPaint);
		
	}
	
}
