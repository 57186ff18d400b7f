/*
 * Shows a bottom action sheet whose title, message and two button labels come from a
 * ShelfDialogBuilder. The confirm and cancel buttons get ConfirmPositiveClickListener and
 * ConfirmNegativeClickListener, which reach back into the package-private dialogBuilder, mContext
 * and popupWindow fields, so those must stay set. The constructor runs init, so the window exists
 * before showAtBottom can be called.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ConfirmPopup2 {
    Context mContext;
    PopupWindow popupWindow;
    ShelfDialogBuilder dialogBuilder;

    public ConfirmPopup2(final Context context, ShelfDialogBuilder dialogBuilder) {
        this.mContext = context;
        this.dialogBuilder = dialogBuilder;
        init();
    }

    private void init() {
        View layout = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.actionsheet, null);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
        TextView title = (TextView) layout.findViewById(R.id.actiionsheet_title_id);
        TextView message = (TextView) layout.findViewById(R.id.actionsheet_content);
        Button confirm = (Button) layout.findViewById(R.id.actionsheet_confirm);
        Button cancel = (Button) layout.findViewById(R.id.actionsheet_cancel);
        layout.findViewById(R.id.actionsheet_cutline).setBackgroundColor(mContext.getResources().getColor(R.color.dialog_line));
        title.setText(this.dialogBuilder.title);
        message.setText(this.dialogBuilder.message);
        // The builder's hint labels the confirm button and its tag labels the cancel button.
        confirm.setText(this.dialogBuilder.hint);
        confirm.setOnClickListener(new ConfirmPositiveClickListener(this));
        cancel.setText(this.dialogBuilder.tag);
        cancel.setOnClickListener(new ConfirmNegativeClickListener(this));
        // The window spans the full width, wraps its height and is focusable.
        this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(R.style.popup_up);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new PaintDrawable(0));
    }

    public void showAtBottom(View parent, int y) {
        // A null parent or null window makes the call do nothing instead of throwing.
        if (this.popupWindow != null && parent != null) {
            // With bottom gravity, y is an offset upward from the bottom edge.
            this.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, y);
        }
    }
}
