/*
 * Click handler that turns the activity's reader view to the next page; readerView must be
 * non-null when the click arrives.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class PageDownClickListener
  implements View.OnClickListener
{
  final WebReaderActivity activity;

  PageDownClickListener(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.readerView.nextPage();
  }
}
