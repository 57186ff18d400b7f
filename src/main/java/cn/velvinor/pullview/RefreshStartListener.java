package cn.velvinor.pullview;

public abstract interface RefreshStartListener
{
  /**
   * Called when the given view begins a refresh.
   */
  public abstract void onRefreshStart(PullToDisplayBase view);
}
