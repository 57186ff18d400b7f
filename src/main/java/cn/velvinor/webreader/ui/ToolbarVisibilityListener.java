/*
 * Page callback that swaps the activity's loading view and reader container. A page change shows
 * the loading view and hides the container with INVISIBLE, which keeps its layout space; a ready
 * page does the reverse.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.webreader.reader.PageCallback;
import android.view.View;

public class ToolbarVisibilityListener
  implements PageCallback
{
  private WebReaderActivity activity;

  public ToolbarVisibilityListener(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageChanged()
  {
    this.activity.loadingView.setVisibility(View.VISIBLE);
    this.activity.readerContainer.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onPageReady()
  {
    this.activity.loadingView.setVisibility(View.INVISIBLE);
    this.activity.readerContainer.setVisibility(View.VISIBLE);
  }
}
