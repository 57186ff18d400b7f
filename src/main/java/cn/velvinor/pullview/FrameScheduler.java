/*
 * Reposts an action on a view after 16 ms, about one display frame.
 */
package cn.velvinor.pullview;

import android.view.View;

public class FrameScheduler
{
  public static void postFrame(View view, Runnable action)
  {
    view.postDelayed(action, 16L);
  }
}
