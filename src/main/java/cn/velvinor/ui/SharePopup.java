/*
 * Builds a bottom-anchored confirmation popup that names a share target and leaves the sharing
 * itself to a subclass's onShare. The constructor stores the context and share type, then calls
 * init. init inflates and styles the layout, formats the message with the target's name and wraps
 * it in a focusable PopupWindow. The confirm and cancel buttons get ConfirmDismissListener and
 * DismissListener2, each given this popup, and showAtLocation displays the window.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class SharePopup {
    private Context context;
    private TextView titleView, contentView;
    private CheckBox checkBox;
    private Button confirmButton, cancelButton;
    /**
     * Parallel to platformNames: the id at an index pairs with the name at the same index.
     */
    private int[] platformIds = new int[]{
            3,
            1,
            2,
            0
    };
    private String[] platformNames = new String[]{
            "人人网",
            "新浪微博",
            "腾讯微博",
            "微信"
    };
    private int shareType;

    PopupWindow popupWindow;

    public SharePopup(Context context, int shareType) {
        this.context = context;
        this.shareType = shareType;
        // init reads context and shareType, so both must be set before it runs.
        init();
    }

    /**
     * Returns the name whose paired id equals shareType; for example 1 matches index 1 and returns
     * that name. An id with no match, such as 5, gives an empty string, which is then formatted
     * into the message as is.
     */
    private String getPlatformName(int shareType) {
        for (int i = 0; i < platformIds.length; i++) {
            if (platformIds[i] == shareType) {
                return platformNames[i];
            }
        }
        return "";
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_share_popup, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        titleView = (TextView) view.findViewById(R.id.trading_records_title);
        titleView.setTextColor(context.getResources().getColor(R.color.comment_content_color));
        titleView.setText(context.getResources().getString(R.string.publish_share_queding_title));

        contentView = (TextView) view.findViewById(R.id.button_text);
        contentView.setTextColor(context.getResources().getColor(R.color.comment_content_color));

        final String contentText = String.format(
                context.getResources().getString(
                        R.string.publish_share_queding_content),
                getPlatformName(shareType));
        contentView.setText(contentText);

        checkBox = (CheckBox) view.findViewById(R.id.reset_mobile_phone_check_box);
        // The layout's checkbox is hidden and never read here.
        checkBox.setVisibility(View.GONE);

        confirmButton = (Button) view.findViewById(R.id.queding_buttom);
        cancelButton = (Button) view.findViewById(R.id.cancel_button);

        (view.findViewById(R.id.titleBodySpliteLine))
                .setBackgroundColor(context.getResources().getColor(R.color.dialog_group_bg));
        confirmButton.setBackgroundResource(R.drawable.single_selector_button);
        cancelButton.setBackgroundResource(R.drawable.pref_right_selector);

        confirmButton.setOnClickListener(new ConfirmDismissListener(this));
        cancelButton.setOnClickListener(new DismissListener2(this));

        // The last argument makes the window focusable, so it receives key events such as Back.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.custom_dialog_style);
        popupWindow.setOutsideTouchable(true);

        // A background drawable, here a fully transparent colour, is what lets outside touches
        // dismiss the window on many platform versions.
        popupWindow.setBackgroundDrawable(new PaintDrawable(0));
    }

    public abstract void onShare();

    public void showAtLocation(View parent, int bottomMargin) {
        if (parent != null) {
            // With Gravity.BOTTOM the y offset counts up from the bottom edge, so bottomMargin
            // lifts the popup by that many pixels; a null parent shows nothing.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, bottomMargin);
        }
    }
}
