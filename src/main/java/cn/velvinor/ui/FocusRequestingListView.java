package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that takes the focus when touched, so that a focused field elsewhere in the panel
 * lets go of it (and of the keyboard).
 */
public class FocusRequestingListView extends ListView {

	public FocusRequestingListView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public FocusRequestingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !hasFocus()) {
			requestFocus();
		}
		return super.onTouchEvent(ev);
	}
}
