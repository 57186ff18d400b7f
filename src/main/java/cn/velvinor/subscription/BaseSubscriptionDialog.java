/*
 * Abstract base for subscription dialogs. It passes every constructor argument unchanged to
 * ConfirmDialog and adds no behavior of its own.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

public abstract class BaseSubscriptionDialog extends ConfirmDialog {

	public BaseSubscriptionDialog(Context context, View view, String title,
			String message, boolean isConfirmOnly, boolean outerTouchable,
			String confirmButtonText) {
		super(context, view, title, message, isConfirmOnly, outerTouchable,
				confirmButtonText);
	}
}
