package cn.velvinor.pullview;

import android.view.View;

public class FrameScheduler
{
  public static void postFrame(View paramView, Runnable paramRunnable)
  {
    // Runs the task after about 16 ms, roughly one frame at 60 Hz.
    paramView.postDelayed(paramRunnable, 16L);
  }
}
