/*
 * Builds the popup that asks whether to leave comment writing; it is inflated once at construction
 * and shown at the bottom of the fragment's root view. Its confirm button dismisses it and closes
 * the page, while its cancel button only dismisses it. The title, message, colors and button
 * backgrounds are set in code. The colors come from the application's resources rather than the
 * context passed in.
 */
package cn.velvinor.bookcity.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

class ExitConfirmPopup {
    public ExitConfirmPopup(CommentWriteFragment fragment, Context mContext) {
        super();
        this.owner = fragment;
        this.mContext = mContext;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.view_exit_confirm_popup, null);

        container = (LinearLayout) popupView.findViewById(R.id.exit_confirm_container);
        titleView = (TextView) popupView.findViewById(R.id.exit_confirm_title);
        messageView = (TextView) popupView.findViewById(R.id.exit_confirm_message);
        divider = popupView.findViewById(R.id.exit_confirm_line);
        divider.setBackgroundColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.popover_divider_light));

        titleView.setText("提示");
        messageView.setText("是否退出写评论？");

        titleView.setTextColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.popover_str));
        messageView.setTextColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.popover_str));

        container.setBackgroundColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.popover_background_light));

        confirmButton = (Button) popupView.findViewById(R.id.exit_confirm_ok);
        cancelButton = (Button) popupView.findViewById(R.id.exit_confirm_cancle);

        confirmButton.setBackgroundResource(R.drawable.sharetobook_button_green_bg);
        cancelButton.setBackgroundResource(R.drawable.sharetobook_button_white_bg);

        confirmButton.setOnClickListener(new ExitConfirmListener(this));
        cancelButton.setOnClickListener(new ExitCancelListener(this));

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the width and takes its
        // content's height; true makes it focusable so it receives key events.
        popupWindow = new ExitPopupWindow(this, popupView, -1, -2, true);
        // The container takes focus so that key presses reach the NoOpKeyListener set below.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();

        container.setOnKeyListener(new NoOpKeyListener(this));
    }

    public void show() {
        if (popupWindow != null) {
            // 80 is Gravity.BOTTOM; rootView must already be attached to a window when this runs.
            popupWindow.showAtLocation(owner.rootView, 80, 0, 0);
        }
    }

    final CommentWriteFragment owner;
    PopupWindow popupWindow;
    private Context mContext;
    private LinearLayout container;
    private TextView titleView;
    private TextView messageView;
    private View divider;
    private Button confirmButton;
    private Button cancelButton;
}
