package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * Turns the page back. Assumes readerView is set.
 */
class PageUpClickListener
  implements View.OnClickListener
{
  final WebReaderActivity activity;

  PageUpClickListener(WebReaderActivity paramWebReaderActivity)
  {
    this.activity = paramWebReaderActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.readerView.previousPage();
  }
}
