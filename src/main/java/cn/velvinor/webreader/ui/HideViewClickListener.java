/*
 * Click handler that hides the activity's overlay view with GONE, so the view no longer takes
 * layout space.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class HideViewClickListener
  implements View.OnClickListener
{
  final WebReaderActivity activity;

  HideViewClickListener(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.overlayView.setVisibility(View.GONE);
  }
}
