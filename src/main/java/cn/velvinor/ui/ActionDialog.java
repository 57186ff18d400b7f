package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog in the given style whose content is the given layout; callers look up its views with
 * findViewById right after construction.
 */
public class ActionDialog extends Dialog {

	public ActionDialog(Context context, int layoutResId, int theme) {
		super(context, theme);
		setContentView(layoutResId);
	}

	public ActionDialog(Context context, int layoutResId, int theme, int gravity) {
		this(context, layoutResId, theme);
		getWindow().setGravity(gravity);
	}
}
