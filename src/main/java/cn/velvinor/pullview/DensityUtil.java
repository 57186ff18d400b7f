package cn.velvinor.pullview;

import android.content.Context;

public class DensityUtil
{
  /**
   * Converts dp to whole pixels for the display density, rounded to nearest.
   */
  public static int dip2px(Context context, float dp)
  {
    return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
  }
}
