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
		View v = inflater.inflate(2130903193, null, false);
		rootLayout = (LinearLayout) v
				.findViewById(2131297053);
		titleText = (TextView) v.findViewById(2131297054);
		messageText = (TextView) v.findViewById(2131297056);
		divider = v.findViewById(2131297055);
		divider.setBackgroundColor(ReadingJoyApp.getInstance().getResources()
				.getColor(2131361833));
		titleText.setText("提示");
		messageText.setText("是否退出分享？");
		titleText.setTextColor(ReadingJoyApp.getInstance().getResources()
				.getColor(2131361854));
		messageText.setTextColor(ReadingJoyApp.getInstance().getResources()
				.getColor(2131361854));

		rootLayout.setBackgroundColor(ReadingJoyApp.getInstance()
				.getResources().getColor(2131361830));
		confirmButton = (Button) v
				.findViewById(2131297058);
		cancelButton = (Button) v.findViewById(2131297059);
		confirmButton
				.setBackgroundResource(2130837650);
		cancelButton
				.setBackgroundResource(2130837649);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		popupWindow = new ExitPopupWindow(this, v,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		rootLayout.requestFocus();
		rootLayout.setOnKeyListener(new BackKeyListener(this));
	}

	public void show() {
		if (popupWindow != null) {
			popupWindow.showAtLocation(this.owner.rootView, 80, 0, 0);
		}
	}
}
