/*
 * Click handler that dismisses the ActionDialog it was built with; the activity reference is
 * stored but onClick never reads it.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.ui.ActionDialog;

class DismissClickListener
  implements View.OnClickListener
{
  final WebReaderActivity activity;
  final ActionDialog dialog;

  DismissClickListener(WebReaderActivity activity, ActionDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
