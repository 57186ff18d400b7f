package cn.velvinor.pullview;

public abstract interface DbSource
{
  /**
   * Called once each time the scroll view arrives at its bottom.
   */
  public abstract void onScrollBottom();
}
