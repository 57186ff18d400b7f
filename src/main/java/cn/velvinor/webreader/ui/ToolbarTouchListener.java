package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Handles the toolbar while the menu is visible. It consumes every touch, so views underneath
 * never get them.
 */
class ToolbarTouchListener
  implements View.OnTouchListener
{
  final WebReaderActivity activity;

  ToolbarTouchListener(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Visibility 0 is VISIBLE; any other touch is consumed without action.
    if ((event.getAction() == MotionEvent.ACTION_UP) && (this.activity.menuView.getVisibility() == View.VISIBLE))
    {
      // a tap in the middle third of the reader toggles the menu, elsewhere it fades out
      if ((event.getX() > this.activity.readerView.getWidth() / 3) && (event.getX() < this.activity.readerView.getWidth() / 3 * 2))
      {
        this.activity.toggleMenu();
      }
      else
      {
        this.activity.menuView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_left_out));
        // 8 is GONE.
        this.activity.menuView.setVisibility(View.GONE);
      }
    }
    return true;
  }
}
