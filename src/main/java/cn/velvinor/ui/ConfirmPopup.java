/*
 * Abstract confirmation dialog shown as a bottom popup. The constructor inflates and styles the
 * layout once, and the two buttons route to ConfirmOkClickListener and ConfirmCancelClickListener.
 * A subclass supplies the onConfirm action. Callers may replace the default title and message with
 * setTexts before calling showAtBottom.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class ConfirmPopup
{

    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    private Context mContext;
    /**
     * Package-visible so the button listeners can dismiss it.
     */
    PopupWindow popupWindow;

    public ConfirmPopup(Context context)
    {
        mContext = context;
        init();
    }

    private void init()
    {
        // Reuses the delete-book layout; its checkbox is hidden below, so only the title, the
        // message and the two buttons show.
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.delete_book_popup, null);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
        titleView = (TextView)view.findViewById(R.id.delete_title_textview);
        titleView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        // The default title and message come from resources until setTexts replaces them.
        titleView.setText(mContext.getResources().getString(R.string.str_iydsetting_offline_cache));
        messageView = (TextView)view.findViewById(R.id.delete_msg_textview);
        messageView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        messageView.setText(R.string.str_iydsetting_off_line_pop_prompt);
        checkBox = (CheckBox)view.findViewById(R.id.delete_file_checkbox);
        checkBox.setVisibility(View.GONE);
        confirmButton = (Button)view.findViewById(R.id.delete_ok);
        cancelButton = (Button)view.findViewById(R.id.delete_cancel);
        confirmButton.setBackgroundResource(R.drawable.popup_confirm_button_bg);
        cancelButton.setBackgroundResource(R.drawable.popup_cancel_button_bg);
        view.findViewById(R.id.titleBodySpliteLine).setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
        confirmButton.setOnClickListener(new ConfirmOkClickListener(this));
        cancelButton.setOnClickListener(new ConfirmCancelClickListener(this));
        // Full width, with height wrapping the content; the true argument makes it focusable, so
        // it takes key and touch input while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.PopupBottomAnimation);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Called on confirm, before the popup is dismissed.
     */
    public abstract void onConfirm();

    public void setTexts(String title, String message)
    {
        titleView.setText(title);
        messageView.setText(message);
    }

    public void showAtBottom(View view, int y)
    {
        // Does nothing when the popup or the anchor view is null; y raises the popup above the
        // bottom edge.
        if (popupWindow != null && view != null)
        {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, y);
        }
    }
}
