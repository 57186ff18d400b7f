package cn.velvinor.service.dulmgr.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}

	// Ignore the pressed state when it is only passed down from a pressed parent
	@Override
	public void setPressed(boolean pressed) {
		// Assumes the parent is a View; a detached view with no parent would throw here instead of
		// taking the pressed state.
		if (pressed && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
