/*
 * Shows a title, a message, an optional check box and confirm and cancel buttons in a bottom popup
 * anchored to a view. Subclasses supply onConfirm and onCancel. The two button listeners dismiss
 * the popup and then call those methods with the check box state. The constructor builds
 * everything, so show may be called right after construction. popupWindow and checkBox are
 * package-visible so the listeners can reach them.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinor.reader.book706741.R;

public abstract class ConfirmDialog {
	private Context mContext;
	private String title;
	private String message;
	private String checkBoxText;
	private boolean checkBoxVisible;
	private boolean checkedByDefault;

	/**
	 * Stays null when the context was null, and show then does nothing.
	 */
	PopupWindow popupWindow;
	CheckBox checkBox;

	private TextView titleView, messageView;
	private Button confirmButton, cancelButton;
	private View anchorView;

	public ConfirmDialog(Context context, View anchorView, String title, String message,
			boolean checkBoxVisible, boolean checkedByDefault,
			String checkBoxText) {
		mContext = context;
		this.title = title;
		this.message = message;
		this.checkBoxText = checkBoxText;
		this.checkBoxVisible = checkBoxVisible;
		this.checkedByDefault = checkedByDefault;
		this.anchorView = anchorView;

		init();
	}

	private void init() {
		// With a null context nothing is inflated and every view field stays null.
		if (mContext != null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			@SuppressWarnings("deprecation")
			View view = inflater.inflate(R.layout.confirm_dialog, null);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_background));

			titleView = (TextView) view.findViewById(R.id.confirmdialog_title);
			titleView.setTextColor(mContext.getResources().getColor(R.color.manage_popup_title));
			titleView.setText(title);

			messageView = (TextView) view
					.findViewById(R.id.confirmdialog_message);
			messageView.setTextColor(mContext.getResources().getColor(R.color.manage_popup_title));
			messageView.setText(message);

			checkBox = (CheckBox) view.findViewById(R.id.confirmdialog_checkbox);
			checkBox.setTextColor(mContext.getResources().getColor(R.color.manage_popup_title));
			checkBox.setText(checkBoxText);
			// The check box is always built and given its text. Visibility only decides whether it
			// shows or takes no layout space (GONE).
			if (!checkBoxVisible) {
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
			}
			if (checkedByDefault) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}

			confirmButton = (Button) view
					.findViewById(R.id.confirmdialog_confirm);
			cancelButton = (Button) view
					.findViewById(R.id.confirmdialog_cancel);
			view.findViewById(R.id.confirmdialog_divider).setBackgroundColor(
					mContext.getResources().getColor(R.color.divider_line_color));
			confirmButton.setBackgroundResource(R.drawable.manage_dialog_rightbutton_selector);
			cancelButton.setBackgroundResource(R.drawable.manage_dialog_leftbutton_selector);
			confirmButton.setOnClickListener(new ConfirmClickListener3(this));
			cancelButton.setOnClickListener(new CancelClickListener2(this));

			// The true argument makes the popup focusable, so it takes input while shown.
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			popupWindow.setOutsideTouchable(true);
		}
	}

	/**
	 * Called after the confirm button has dismissed the popup, with whether the check box is
	 * ticked, even when the box is hidden.
	 */
	public abstract void onConfirm(View view, boolean isChecked);

	public abstract void onCancel(View view, boolean isChecked);

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Does nothing when the popup was never built or the anchor is null.
	 */
	public void show(int y) {
		if (popupWindow != null && anchorView != null) {
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, y);
		}
	}
}
