package cn.velvinor.pullview;

public abstract interface PullStateListener
{
  /**
   * Called whenever the pull view moves to a new state, with the mode in effect at that moment.
   */
  public abstract void onStateChanged(PullToDisplayBase view, PullState state, PullMode mode);
}
