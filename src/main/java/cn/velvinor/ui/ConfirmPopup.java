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

/**
 * Generic bottom confirmation popup; the subclass supplies onConfirm.
 */
public abstract class ConfirmPopup
{

    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    private Context mContext;
    PopupWindow popupWindow;

    public ConfirmPopup(Context context)
    {
        mContext = context;
        init();
    }

    private void init()
    {
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(0x7f030035, null);
        view.setBackgroundColor(mContext.getResources().getColor(0x7f0a0026));
        titleView = (TextView)view.findViewById(0x7f090149);
        titleView.setTextColor(mContext.getResources().getColor(0x7f0a003e));
        titleView.setText(mContext.getResources().getString(0x7f0701b1));
        messageView = (TextView)view.findViewById(0x7f09014a);
        messageView.setTextColor(mContext.getResources().getColor(0x7f0a003e));
        messageView.setText(0x7f0701b6);
        checkBox = (CheckBox)view.findViewById(0x7f09014b);
        // The layout is shared with the delete popup, so the checkbox that layout holds is hidden
        // here.
        checkBox.setVisibility(View.GONE);
        confirmButton = (Button)view.findViewById(0x7f09014c);
        cancelButton = (Button)view.findViewById(0x7f09014d);
        confirmButton.setBackgroundResource(0x7f020092);
        cancelButton.setBackgroundResource(0x7f020091);
        view.findViewById(0x7f09011a).setBackgroundColor(mContext.getResources().getColor(0x7f0a0029));
        confirmButton.setOnClickListener(new ConfirmOkClickListener(this));
        cancelButton.setOnClickListener(new ConfirmCancelClickListener(this));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(0x7f0b0013);
        // No background drawable is set, so whether an outside touch dismisses it depends on the
        // platform version.
        popupWindow.setOutsideTouchable(true);
    }

    public abstract void onConfirm();

    /**
     * Overrides the default title and message set in init.
     */
    public void setTexts(String title, String message)
    {
        titleView.setText(title);
        messageView.setText(message);
    }

    public void showAtBottom(View view, int y)
    {
        if (popupWindow != null && view != null)
        {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, y);
        }
    }
}
