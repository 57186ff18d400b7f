/*
 * Animates a PullToDisplayBase scroll position from startValue to endValue over duration
 * milliseconds, shaped by the target's shared scrollInterpolator. Each run sets one intermediate
 * position and reposts itself a frame later through FrameScheduler until the end value is reached
 * or stop is called. It then calls the FinishListener, if one was given.
 */
package cn.velvinor.pullview;

import android.view.animation.Interpolator;

final class SmoothScroller
  implements Runnable
{
  final PullToDisplayBase target;
  private FinishListener listener;
  private final Interpolator mInterpolator;
  private final int startValue;
  private final long duration;
  private final int endValue;
  /**
   * Cleared by stop; while true, run keeps rescheduling until the end value is reached.
   */
  private boolean running;
  private long startTime;
  /**
   * Starts at -1 so the first run, which only records the start time, is not taken as having
   * reached a real end value.
   */
  private int currentValue;
  
  public SmoothScroller(PullToDisplayBase target, int startValue, int endValue, long duration, FinishListener listener)
  {
    this.target = target;
    running = true;
    startTime = -1L;
    currentValue = -1;
    
    this.startValue = startValue;
    this.endValue = endValue;
    
    mInterpolator = target.scrollInterpolator;
    this.duration = duration;
    this.listener = listener;
  }
  
  public void run()
  {
    // The first call only stamps the start time and moves nothing, so movement begins one frame
    // later.
    if (startTime == -1L)
      startTime = System.currentTimeMillis();
    else
    {
      // progress in thousandths of the duration, clamped to [0, 1000]
      long progress = (System.currentTimeMillis() - startTime) * 1000L / duration;
      progress = Math.max(Math.min(progress, 1000L), 0L);
      
      // Continuing the example with a linear interpolator, start 0 and end -300: round(300 * 0.5)
      // = 150, so currentValue = 0 - 150 = -150.
      int i = Math.round((startValue - endValue) * mInterpolator.getInterpolation((float)progress / 1000.0F));
      
      currentValue = (startValue - i);
      target.setScrollPosition(currentValue);
    }
    // Once elapsed time reaches duration, progress clamps to 1000; an interpolator that returns 1
    // at input 1 then lands exactly on endValue and the loop ends.
    if ((running) && (endValue != currentValue)) {
      FrameScheduler.postFrame(target, this);
    } else if (listener != null) {
      listener.onFinished();
    }
  }
  
  /**
   * Removes any pending frame; a run already under way then sees running false and notifies the
   * listener instead of reposting.
   */
  public void stop()
  {
    running = false;
    target.removeCallbacks(this);
  }
}
