package cn.velvinor.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid that, when expanded, measures to the full height of all its rows, for use inside a
 * scrolling parent.
 */
public class ExpandableHeightGridView
  extends GridView
{
  boolean expanded = false;
  
  public ExpandableHeightGridView(Context paramContext)
  {
    super(paramContext);
  }
  
  public ExpandableHeightGridView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public ExpandableHeightGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  public void setExpanded(boolean paramBoolean)
  {
    expanded = paramBoolean;
  }
  
  public boolean isExpanded()
  {
    return expanded;
  }
  
  public void onMeasure(int paramInt1, int paramInt2)
  {
    if (isExpanded())
    {
      // measure with a huge AT_MOST height so every row is laid out
      int i = View.MeasureSpec.makeMeasureSpec(0x1FFFFFFF, -2147483648);
      super.onMeasure(paramInt1, i);
    }
    else
    {
      super.onMeasure(paramInt1, paramInt2);
    }
  }
}
