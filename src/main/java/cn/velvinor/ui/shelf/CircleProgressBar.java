/*
 * Draws a circular progress ring with centred text inside the largest square that fits the view.
 * updateProgress and setProgress store the value and label, then call invalidate. onDraw then
 * paints a full background ring and a clockwise arc from the top, whose sweep is progress / max of
 * a full turn.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
	public CircleProgressBar(Context context) {
		super(context);
		this.mContext = context;
		arcBounds = new RectF();
		paint = new Paint();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		arcBounds = new RectF();
		paint = new Paint();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		arcBounds = new RectF();
		paint = new Paint();
	}

	// 最大进度
	private int max = 100;
	/**
	 * The initial value, so a fresh view shows a 30% arc and empty text until a setter runs.
	 */
	private int progress = 30;
	// 进度条显示文本
	private String text = "";
	// 环形线宽
	private int strokeWidth = 6;
	// 上下文
	private Context mContext;
	// 绘制环形圆环的区域
	RectF arcBounds;
	// 画笔
	Paint paint;

	/**
	 * 刷新界面并设置进度，文本为空时显示百分比
	 * 
	 * @param progress
	 */
	public void updateProgress(int progress, String info) {
		this.progress = progress;
		if (!TextUtils.isEmpty(info)) {
			this.text = info;
		} else {
			this.text = this.progress + "%";// 将进度转化为百分比
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取视图的长和宽
		int width = this.getWidth();
		int height = this.getHeight();

		// 图形边长
		int r = height;
		// 如果宽高不相等，选取最小的设置为边长
		if (width != height) {
			// Example: a 120x80 view gives r = 80, so the ring is drawn in the top-left 80x80
			// square.
			r = Math.min(width, height);
		}

		// 进度条背景颜色
		int progress_bg_color = mContext.getResources().getColor(
				R.color.theme_bg_progress_common);
		// 进度条颜色
		int progress_color = mContext.getResources().getColor(
				R.color.theme_text_common_title2);

		// 抗锯齿
		paint.setAntiAlias(true);
		int whiteColor = progress_bg_color;
		paint.setColor(whiteColor);

		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);

		// 绘制圆环的区域
		arcBounds.left = strokeWidth / 2;
		arcBounds.top = strokeWidth / 2;
		// Half the stroke is inset on each side so the stroke stays inside the r square; with
		// stroke 6 and r 80, the bounds run from 3 to 77.
		arcBounds.right = r - strokeWidth / 2;
		arcBounds.bottom = r - strokeWidth / 2;
		// 绘制外层圆环
		canvas.drawArc(arcBounds, -90, 360f, false, paint);

		// 绘制进度圆环
		paint.setColor(progress_color);
		// Float division; progress 30 of 100 sweeps 108 degrees.
		float ratio = (float) progress / max;
		canvas.drawArc(arcBounds, -90, 360f * ratio, false, paint);

		paint.setStrokeWidth(1);

		// 绘制文本
		String textSub = text;
		int fontSize = r / 4;
		// The text size is 1.5 times r/4, so r 80 gives fontSize 20 and size 30; the text is
		// centred on r/2 using its measured width.
		paint.setTextSize(fontSize * 3 / 2);
		int textUnderlineWidth = (int) paint.measureText(textSub, 0,
				textSub.length());
		paint.setStyle(Style.FILL);
		canvas.drawText(textSub, r / 2 - textUnderlineWidth / 2,
				r / 2 + fontSize / 2, paint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		this.text = this.progress + "%";// 将进度转化为百分比
		this.invalidate();
	}

}
