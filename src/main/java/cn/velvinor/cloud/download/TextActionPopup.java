/*
 * Builds a bottom-anchored popup for naming a new folder from the same dialog layout as
 * ActionPopup, with a fixed title and a message that callers fill through setMessageText. Only the
 * confirm button reaches the subclass, through onConfirm before the window is dismissed; cancel
 * only dismisses. All views are created in the constructor, so setMessageText and showAt can be
 * called right after construction.
 */
package cn.velvinor.cloud.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.R;

public abstract class TextActionPopup {
	
	private Context mContext;
	private TextView titleView;
	private TextView messageView;
	private CheckBox checkBox;
	private Button positiveButton;
	private Button negativeButton;
	PopupWindow popupWindow;
	
	public abstract void onConfirm();
	
	public TextActionPopup(Context context) {
		mContext=context;
		// init runs before any subclass field initializers; it only installs listeners, and
		// onConfirm runs later, on a click.
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
  
		View menuView =  inflater.inflate(R.layout.popup_confirm_layout, null);  
		menuView.setBackgroundColor(mContext.getResources().getColor(R.color.popup_window_bg_color));
		
		titleView=(TextView)menuView.findViewById(R.id.DialogTitleText);
		titleView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
		titleView.setText(mContext.getResources().getString(R.string.create_new_folder));
		
		messageView=(TextView)menuView.findViewById(R.id.DialogMessageText);
		// No message is set here; the view keeps the layout's text until setMessageText runs.
		messageView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
		
		checkBox=(CheckBox)menuView.findViewById(R.id.DialogOptionCheckBox);
		checkBox.setVisibility(View.GONE);
		positiveButton=(Button)menuView.findViewById(R.id.DialogPositiveButton);
		negativeButton=(Button)menuView.findViewById(R.id.DialogNegativeButton);
		
		View splitLine=menuView.findViewById(R.id.DialogSplitline1);
		splitLine.setBackgroundColor(mContext.getResources().getColor(R.color.popup_window_split_line_color));
		
		positiveButton.setBackgroundResource(R.drawable.dialog_positive_button_selector);
		negativeButton.setBackgroundResource(R.drawable.dialog_negative_button_selector);
		
		positiveButton.setOnClickListener(new TextPopupConfirmListener(this));
		negativeButton.setOnClickListener(new TextPopupCancelListener(this));
		
		//触控popup菜单响应区
		popupWindow =new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		//设置popup的动画效果
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		//设置popup窗体失去焦点时的行为，使得点击屏幕其它区域时popup能够自动消失
		popupWindow.setOutsideTouchable(true);
		// A transparent PaintDrawable gives the window a background drawable without drawing any
		// color behind the layout.
		popupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
	}
	
	public void setMessageText(String text) {
		String messageText=mContext.getResources().getString(R.string.new_folder_name);
		// String.format is static, so this call uses the resource string as the pattern and
		// inserts text into its placeholder; the receiver adds nothing.
		messageView.setText(messageText.format(messageText, text));
	}
	
	public void showAt(View anchor, int marginBottom) {
		if (popupWindow!=null&&anchor!=null) {
			// Same placement as ActionPopup.showAt: bottom gravity, raised by marginBottom, and
			// skipped when the window or anchor is null.
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, marginBottom);
		}
	}
}
