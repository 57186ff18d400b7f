/*
 * Builds the confirmation popup that BottomBarFragment shows when its close item is selected with
 * closeConf set. The constructor inflates and styles the layout at once. It wires
 * ConfirmClickListener, which calls host.onPagesReady and then dismisses, and CancelClickListener,
 * which only dismisses. show places the popup at the bottom of the fragment's view.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class CloseConfirmPopup {
	
	PopupWindow popup;
	private LinearLayout root;
	private TextView messageView;
	private View divider;
	private Button confirmButton;
	private Button cancelButton;
	private Context mContext;

	public CloseConfirmPopup (BottomBarFragment owner) {
		this.owner = owner;
		// The fragment must be attached here, because init inflates and reads colors through its
		// activity.
		mContext = owner.getHostActivity();
		init();
		
	}

	final BottomBarFragment owner;
	
	public void show() {
		// Nothing is shown while the fragment has no view.
		if (popup != null && owner.getView() != null) {
			popup.showAtLocation(owner.getView(), Gravity.BOTTOM, 0, 0);
		}
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.webview_close_confirm, null);
		root = (LinearLayout) view.findViewById(R.id.webview_close_confirm_root);
		messageView = (TextView) view.findViewById(R.id.webview_close_confirm_msg);
		divider = view.findViewById(R.id.webview_close_confirm_sep);
		divider.setBackgroundColor(owner.getHostActivity().getResources().getColor(R.color.webview_close_confirm_divider_color));
		// closeText is read once, so later changes don't reach an existing popup.
		messageView.setText(owner.closeText);
		messageView.setTextColor(owner.getHostActivity().getResources().getColor(R.color.webview_close_confirm_msg_color));
		root.setBackgroundColor(owner.getHostActivity().getResources().getColor(R.color.webview_close_confirm_root_color));
		confirmButton = (Button) view.findViewById(R.id.webview_close_confirm_confirm);
		cancelButton = (Button) view.findViewById(R.id.webview_close_confirm_cancel);
		confirmButton.setBackgroundResource(R.drawable.webview_button_focused_bg);
		cancelButton.setBackgroundResource(R.drawable.webview_button_bg);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		// Full width, height wrapping the content, focusable.
		popup = new ConfirmPopupWindow(this, view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		root.requestFocus();
		// That listener returns false, so every key keeps its default handling.
		root.setOnKeyListener(new NoOpKeyListener(this));
	}
}
