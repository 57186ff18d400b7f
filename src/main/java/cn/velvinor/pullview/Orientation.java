/*
 * Two layout directions, vertical and horizontal, with no extra state.
 */
package cn.velvinor.pullview;

public enum Orientation
{
  VERTICAL, HORIZONTAL;
  
  private Orientation() {}
}
