package cn.velvinor.pullview;

public abstract interface Scrollable
{
  /**
   * Returns whether the content is positioned so that a pull may begin.
   */
  public abstract boolean canPull();
}
