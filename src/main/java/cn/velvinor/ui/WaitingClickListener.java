/*
 * On click, covers the activity content with a new OverlayFragment tagged IydWaiting and puts it
 * on the back stack, then dismisses the owning dialog.
 */
package cn.velvinor.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;

class WaitingClickListener implements View.OnClickListener {
   final DismissableDialog owner;

   WaitingClickListener(DismissableDialog someDismissableDialog) {
      owner = someDismissableDialog;
   }

   @Override
   public void onClick(View v) {
      FragmentManager manager = owner.getFragmentManager();
      android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
      OverlayFragment overlayFragment = new OverlayFragment();
      transaction.add(android.R.id.content, overlayFragment, "IydWaiting");
      // Adding the transaction to the back stack lets the back key pop the overlay off again.
      transaction.addToBackStack(null);
      // This commit still goes through after the activity has saved its state, where a plain
      // commit would throw.
      transaction.commitAllowingStateLoss();
      owner.dismiss();
   }

}
