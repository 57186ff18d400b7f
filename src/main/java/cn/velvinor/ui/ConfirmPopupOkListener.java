/*
 * OK-button handler for ConfirmPopup3: it closes the popup and, through submitBookId, hands the
 * host's book id back to the host.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmPopupOkListener implements View.OnClickListener {
   final ConfirmPopup3 popup;

   ConfirmPopupOkListener(ConfirmPopup3 confirmPopupview) {
      popup = confirmPopupview;
   }

   @Override
   public void onClick(View v) {
      popup.popupWindow.dismiss();
      popup.submitBookId();
      popup.popupWindow.dismiss();
   }
}
