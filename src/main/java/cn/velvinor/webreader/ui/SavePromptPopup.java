/*
 * Builds the bottom-anchored dialog that asks whether to save the note before leaving. The
 * constructor inflates the layout, applies theme colors and texts, and wires the confirm and
 * cancel buttons to listeners. Those listeners reach back through popupWindow and reader to
 * dismiss the dialog and to save or close the page. show places the dialog only while the fragment
 * still has a view.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class SavePromptPopup {
	private LinearLayout contentLayout;
	private Button cancelButton;
	private Button saveButton;
	private TextView messageView;
	private TextView titleView;
	/**
	 * Package-private so that ConfirmClickListener and CancelClickListener can dismiss it.
	 */
	PopupWindow popupWindow;
	private View divider;
	final NoteEditFragment reader;
	private Context mContext;

	public SavePromptPopup(NoteEditFragment noteEditFragment) {
		this.reader = noteEditFragment;
		// The host activity must be available when this object is built, because init uses it at
		// once for the inflater and for resources.
		this.mContext = this.reader.getHostActivity();
		init();
	}

	private void init() {
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		View popupView = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(
				R.layout.save_prompt_popup, null);
		this.contentLayout = (LinearLayout) popupView.findViewById(R.id.save_note_comfirm_layout);
		this.titleView = (TextView) popupView.findViewById(R.id.save_note_title_textview);
		this.messageView = (TextView) popupView.findViewById(R.id.save_note_msg_textview);
		this.divider = popupView.findViewById(R.id.save_note_title_line);
		// The divider, title, message and background take their colors from theme resources, so
		// the dialog follows the app's current theme.
		this.divider.setBackgroundColor(this.reader.getHostActivity().getResources()
				.getColor(R.color.theme_bg_pop_division_line));
		this.titleView.setText("提示");
		this.titleView.setTextColor(this.reader.getHostActivity().getResources()
				.getColor(R.color.theme_text_pop));
		this.messageView.setText("是否保存笔记？");
		this.messageView.setTextColor(this.reader.getHostActivity().getResources()
				.getColor(R.color.theme_text_pop));
		this.contentLayout.setBackgroundColor(this.reader.getHostActivity().getResources()
				.getColor(R.color.theme_bg_pop));
		this.saveButton = (Button) popupView.findViewById(R.id.save_ok);
		this.cancelButton = (Button) popupView.findViewById(R.id.save_cancel);
		this.saveButton.setBackgroundResource(R.drawable.popup_confirm_button_bg);
		this.cancelButton.setBackgroundResource(R.drawable.popup_cancel_button_bg);
		this.saveButton.setOnClickListener(new ConfirmClickListener(this));
		this.cancelButton.setOnClickListener(new CancelClickListener(this));
		// Spans the full width with content height; focusable true lets the popup take input focus
		// away from the page beneath.
		this.popupWindow = new SavePopupWindow(this, popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Focusing the content layout lets it receive key events, which go to PopupKeyListener.
		this.contentLayout.setFocusable(true);
		this.contentLayout.setFocusableInTouchMode(true);
		this.contentLayout.requestFocus();
		this.contentLayout.setOnKeyListener(new PopupKeyListener(this));
	}

	public void show() {
		// getView is null before the fragment's view is created and after it is destroyed; in
		// those cases show does nothing.
		if (this.popupWindow != null && this.reader.getView() != null) {
			this.popupWindow.showAtLocation(this.reader.getView(), Gravity.BOTTOM, 0, 0);
		}
	}
}
