/*
 * A GridView that can be told to report the height of all its rows instead of the height its
 * parent offers. The expanded flag is read on each measure pass, and only the height spec passed
 * to GridView changes.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandableHeightGridView
  extends GridView
{
  /**
   * Read by onMeasure through isExpanded; a change applies from the next measure pass.
   */
  boolean expanded = false;
  
  public ExpandableHeightGridView(Context context)
  {
    super(context);
  }
  
  public ExpandableHeightGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }
  
  public boolean isExpanded()
  {
    return expanded;
  }
  
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (isExpanded())
    {
      // measure with a huge AT_MOST height so every row is laid out
      int expandSpec = View.MeasureSpec.makeMeasureSpec(0x1FFFFFFF, View.MeasureSpec.AT_MOST);
      // The width spec stays as given; only the height limit is widened.
      super.onMeasure(widthMeasureSpec, expandSpec);
    }
    else
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
