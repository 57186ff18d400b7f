/*
 * Builds a full-width confirmation popup that asks whether to erase reading history and shows it
 * at the bottom of an anchor view. The constructor inflates and wires the whole window at once, so
 * the instance is ready to show as soon as it exists. The BookTarget methods do no work here: each
 * one forwards to the host passed in. Pressing OK ends in submitBookId, which reads the host's
 * book id and hands it straight back to the host's applyBookId. Pressing Cancel only closes the
 * window.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ConfirmPopup3 implements BookTarget {
   private Button okButton;
   private Button cancelButton;
   private CheckBox checkBox;
   private TextView titleView;
   private TextView messageView;
   /**
    * Package-private so that the OK and Cancel listeners can dismiss the window directly.
    */
   PopupWindow popupWindow;
   private Context mContext;
   /**
    * Receives every BookTarget call made on this popup, including the book id that OK confirms.
    */
   private BookTarget host;

   public ConfirmPopup3(Context context, BookTarget bookTarget) {
      mContext = context;
      host = bookTarget;
      init();
   }

   /**
    * The outer view gets the parent background colour and the inner ConfirmPopup01 container gets
    * the popup colour. The title and message text are fixed here and cannot be set from outside.
    */
   private void init() {
      LayoutInflater inflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.confirm_popup, null);
      v.setBackgroundColor(mContext.getResources().getColor(
            R.color.popup_parent_bg));
      v.findViewById(R.id.ConfirmPopup01).setBackgroundColor(
            mContext.getResources().getColor(R.color.popup_background));
      okButton = (Button) v.findViewById(R.id.confirm_ok_button);
      cancelButton = (Button) v.findViewById(R.id.confirm_cancel_button);
      titleView = (TextView) v.findViewById(R.id.ConfirmTitleView);
      messageView = (TextView) v.findViewById(R.id.ConfirmMessageView);
      checkBox = (CheckBox) v.findViewById(R.id.cbox_confirm_recom);
      titleView.setText(mContext.getResources().getString(
            R.string.shelf_delete_confirm_erase_history_title));
      messageView.setText(mContext.getResources().getString(
            R.string.shelf_delete_confirm_erase_history));
      titleView.setTextColor(mContext.getResources().getColor(
            R.color.read_interval_text_color));
      messageView.setTextColor(mContext.getResources().getColor(
            R.color.read_interval_text_color));
      okButton.setBackgroundResource(R.drawable.outline_ok);
      cancelButton.setBackgroundResource(R.drawable.outline_cancel);
      okButton.setOnClickListener(new ConfirmPopupOkListener(this));
      cancelButton.setOnClickListener(new ConfirmPopupCancelListener(this));
      // The final true makes the window focusable, so it takes key input, including Back, while it
      // is open.
      popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT, true);
      popupWindow.setAnimationStyle(R.style.PopupAnimation);
      popupWindow.setOutsideTouchable(true);
      // A background drawable (here PaintDrawable with colour 0, which is fully transparent) is
      // what lets PopupWindow react to outside touches and the Back key by dismissing itself.
      popupWindow.setBackgroundDrawable(new PaintDrawable(0));
   }

   /**
    * Round trip through the host: the id comes from host.getBookId and goes back into
    * host.applyBookId. ConfirmPopupOkListener calls this after the user presses OK.
    */
   final void submitBookId() {
      applyBookId(getBookId());
   }

   @Override
   public void applyBookId(String bookId) {
      host.applyBookId(bookId);
   }

   @Override
   public String getBookId() {
      return host.getBookId();
   }

   @Override
   public View getAnchorView() {
      return host.getAnchorView();
   }

   /**
    * y is the upward offset from the bottom of the anchor's window. If the host returns no anchor
    * view, the call does nothing and throws nothing.
    */
   public void show(int y) {
      if (popupWindow != null && getAnchorView() != null) {
         popupWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, y);
      }
   }
}
