/*
 * Callback that SmoothScroller calls when its run step stops posting further frames.
 */
package cn.velvinor.pullview;

abstract interface FinishListener
{
  public abstract void onFinished();
}
