/*
 * Single-method callback that is handed a PullToDisplayBase view on hide.
 */
package cn.velvinor.pullview;

public abstract interface HideListener
{
  public abstract void onHide(PullToDisplayBase view);
}
