package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * Turns the page forward. Assumes readerView is set.
 */
class PageDownClickListener
  implements View.OnClickListener
{
  final WebReaderActivity activity;

  PageDownClickListener(WebReaderActivity paramWebReaderActivity)
  {
    this.activity = paramWebReaderActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.readerView.nextPage();
  }
}
