/*
 * LinearLayout that passes each measure pass on to an optional MeasureListener once its own
 * measuring is done.
 */
package cn.velvinor.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

	private MeasureListener measureListener = null;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring runs first, so the measured size is already set when the listener is called.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measureListener != null) {
			measureListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
