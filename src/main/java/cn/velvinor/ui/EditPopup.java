/*
 * Abstract bottom popup with a text field for entering a shelf name. initView builds the layout,
 * sets the field to 80% of the display width, and wires the touch listener and the confirm and
 * cancel listeners. Those listeners reach back into the package-private mContext, inputField,
 * popupWindow and cloudManager fields. Confirming saves the trimmed name through cloudManager and
 * then calls the subclass's onResult(true).
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.user.UserPrefs;

public abstract class EditPopup {
    Context mContext;
    PopupWindow popupWindow;
    EditText inputField;
    private TextView titleView;
    private TextView subtitleView;
    private Button confirmButton;
    private Button cancelButton;
    CloudSettingsManager cloudManager;

    public EditPopup(final Context context, final CloudSettingsManager cloudManager) {
        this.mContext = context;
        // initView runs before cloudManager is assigned. This works because the listeners read
        // cloudManager only when clicked, after the constructor has returned.
        initView();
        this.cloudManager = cloudManager;
    }

    private void initView() {
        View layout = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.dialog_popup, null);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
        this.inputField = (EditText) layout.findViewById(R.id.dialog_edit_text);
        this.titleView = (TextView) layout.findViewById(R.id.dialog_title);
        this.titleView.setTextColor(mContext.getResources().getColor(R.color.text_color));
        this.subtitleView = (TextView) layout.findViewById(R.id.dialog_sub_title);
        this.subtitleView.setTextColor(mContext.getResources().getColor(R.color.text_color));
        this.inputField.setTextColor(mContext.getResources().getColor(R.color.edit_text_color));

        confirmButton = (Button) layout.findViewById(R.id.confirm_btn);
        this.cancelButton = (Button) layout.findViewById(R.id.cancel_btn);
        View line = layout.findViewById(R.id.dialog_line);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_line));
        confirmButton.setBackgroundResource(R.drawable.dialog_button_confirm_selector);
        cancelButton.setBackgroundResource(R.drawable.dialog_button_delete_selector);

        // Example: a display width of 1080 gives (int)(1080 × 0.8) = 864 pixels for the field;
        // fractions are truncated.
        int dialogWidth = (int) (((double) UserPrefs.getDisplayWidth()) * 0.8d);
        ViewGroup.LayoutParams params = inputField.getLayoutParams();
        params.width = dialogWidth;
        inputField.setLayoutParams(params);
        // Touching the field makes it focusable and asks for the keyboard after a short delay.
        inputField.setOnTouchListener(new InputTouchListener2(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this, layout));
        cancelButton.setOnClickListener(new CancelClickListener(this, layout));

        this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(R.style.popup_up);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * Posts a ShowInputRunnable 100 ms later on a Handler bound to the calling thread's Looper. A
     * true show toggles the keyboard, and false hides it.
     */
    final void showInputDelayed(boolean show, EditText text) {
        new Handler().postDelayed(new ShowInputRunnable(this, text, show), 100);
    }

    public void showAtBottom(View parent, int y) {
        if (this.popupWindow != null && parent != null) {
            this.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, y);
        }
    }

    /**
     * ConfirmClickListener calls this with true after the name is saved.
     */
    public abstract void onResult(boolean saved);
}
