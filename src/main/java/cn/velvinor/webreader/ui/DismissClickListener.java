package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.ui.ActionDialog;

/**
 * Closes the given dialog on click. The activity reference is unused.
 */
class DismissClickListener
  implements View.OnClickListener
{
  final WebReaderActivity activity;
  final ActionDialog dialog;

  DismissClickListener(WebReaderActivity paramWebReaderActivity, ActionDialog paramActionDialog)
  {
    this.activity = paramWebReaderActivity;
    this.dialog = paramActionDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
