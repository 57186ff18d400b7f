/*
 * Builds and shows a confirmation popup that asks whether to leave sharing. The constructor
 * inflates the layout and colors the title, message, divider and background from the application's
 * theme resources. It sets the button backgrounds and wires the confirm and cancel listeners, then
 * wraps the view in an ExitPopupWindow. show() later displays that window over the owning
 * fragment's rootView. The click listeners reach back through this object to the popupWindow
 * field, so init has to finish before any click can be handled.
 */
package cn.velvinor.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

class ExitSharePopup {
	final ShareFragment owner;
	PopupWindow popupWindow;
	private LinearLayout rootLayout;
	private TextView titleText;
	private TextView messageText;
	private View divider;
	private Button confirmButton;
	private Button cancelButton;
	private Context mContext;

	public ExitSharePopup(ShareFragment froom, Context context) {
		this.owner = froom;
		this.mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup window, not a container, decides the final width
		// and height.
		View v = inflater.inflate(R.layout.save_prompt_popup, null, false);
		rootLayout = (LinearLayout) v
				.findViewById(R.id.save_note_comfirm_layout);
		titleText = (TextView) v.findViewById(R.id.save_note_title_textview);
		messageText = (TextView) v.findViewById(R.id.save_note_msg_textview);
		divider = v.findViewById(R.id.save_note_title_line);
		divider.setBackgroundColor(ReadingJoyApp.getInstance().getResources()
				.getColor(R.color.theme_bg_pop_division_line));
		titleText.setText("提示");
		messageText.setText("是否退出分享？");
		titleText.setTextColor(ReadingJoyApp.getInstance().getResources()
				.getColor(R.color.theme_text_pop));
		messageText.setTextColor(ReadingJoyApp.getInstance().getResources()
				.getColor(R.color.theme_text_pop));

		rootLayout.setBackgroundColor(ReadingJoyApp.getInstance()
				.getResources().getColor(R.color.theme_bg_pop));
		confirmButton = (Button) v
				.findViewById(R.id.save_ok);
		cancelButton = (Button) v.findViewById(R.id.save_cancel);
		confirmButton
				.setBackgroundResource(R.drawable.popup_confirm_button_bg);
		cancelButton
				.setBackgroundResource(R.drawable.popup_cancel_button_bg);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		// Full width with content height, and focusable so the popup can take key and touch focus
		// while shown.
		popupWindow = new ExitPopupWindow(this, v,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The root layout must be focusable and hold focus for the key listener set below to
		// receive key events.
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		rootLayout.requestFocus();
		rootLayout.setOnKeyListener(new BackKeyListener(this));
	}

	public void show() {
		// Guard only; init always assigns popupWindow before show can be called.
		if (popupWindow != null) {
			// Offsets are zero. The owner's rootView must already be attached to a window for
			// showAtLocation to work.
			popupWindow.showAtLocation(this.owner.rootView, 80, 0, 0);
		}
	}
}
