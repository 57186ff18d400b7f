/*
 * Click handler that turns the activity's reader view back one page; readerView must be non-null
 * when the click arrives.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class PageUpClickListener
  implements View.OnClickListener
{
  final WebReaderActivity activity;

  PageUpClickListener(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.readerView.previousPage();
  }
}
