/*
 * Abstract bottom confirmation popup for one BookListInfo entry. init builds the layout and fills
 * the message from the menu_upload_text format string with the book's url. It colors the
 * container, line, title and message from color resources. It attaches ShelfDeleteClickListener to
 * the confirm button and ShelfCancelClickListener to the cancel button. Those listeners read the
 * package-private popupWindow and bookInfo fields, so both must stay set after construction.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListInfo;

public abstract class ShelfItemPopup {
    private Context mContext;
    PopupWindow popupWindow;
    BookListInfo bookInfo;
    private LinearLayout container;
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private View divider;

    public ShelfItemPopup(Context context, BookListInfo bookInfo) {
        this.mContext = context;
        // bookInfo has to be assigned before init, because init formats its url into the message;
        // a null bookInfo would throw there.
        this.bookInfo = bookInfo;
        init();
    }

    private void init() {
        View layout = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.shelf_item_popup, null);
        divider = layout.findViewById(R.id.shelf_item_popup_line);
        this.titleView = (TextView) layout.findViewById(R.id.shelf_item_popup_title);
        this.container = (LinearLayout) layout.findViewById(R.id.shelf_item_popup_linearlayout);
        this.messageView = (TextView) layout.findViewById(R.id.shelf_item_popup_hint);
        // Here the background color goes on the inner container rather than on the root layout.
        this.container.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
        divider.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_line));
        String message = mContext.getResources().getString(R.string.menu_upload_text);
        // String.format puts bookInfo.url into the resource's format specifier. If the specifier
        // does not accept a String, String.format throws.
        this.messageView.setText(String.format(message, new Object[]{bookInfo.url}));
        this.confirmButton = (Button) layout.findViewById(R.id.shelf_item_popup_del);
        this.cancelButton = (Button) layout.findViewById(R.id.shelf_item_popup_cancle);
        this.titleView.setTextColor(mContext.getResources().getColor(R.color.text_color));
        this.messageView.setTextColor(mContext.getResources().getColor(R.color.text_color));
        this.confirmButton.setBackgroundResource(R.drawable.dialog_button_confirm_selector);
        this.cancelButton.setBackgroundResource(R.drawable.dialog_button_delete_selector);
        this.confirmButton.setOnClickListener(new ShelfDeleteClickListener(this));
        this.cancelButton.setOnClickListener(new ShelfCancelClickListener(this));

        // Full width, wrapped height and focusable, like the other bottom popups.
        this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(R.style.popup_up);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * A null parent or null window makes this do nothing.
     */
    public void showAtBottom(View parent, int y) {
        if (this.popupWindow != null && parent != null) {
            this.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, y);
        }
    }
}
