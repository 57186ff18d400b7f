/*
 * Cancel-button handler for ConfirmPopup3: it closes the popup window and passes no book id on.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmPopupCancelListener implements android.view.View.OnClickListener {
   final ConfirmPopup3 popup;

   ConfirmPopupCancelListener(ConfirmPopup3 confirmPopupview) {
      popup = confirmPopupview;
   }

   @Override
   public void onClick(View v) {
      popup.popupWindow.dismiss();
   }
}
