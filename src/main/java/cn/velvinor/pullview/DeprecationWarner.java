package cn.velvinor.pullview;

import android.util.Log;

public class DeprecationWarner
{
  /**
   * Logs a warning that an old attribute name is in use and names its replacement.
   */
  public static void warnDeprecated(String paramString1, String paramString2)
  {
    Log.w("PullToRefresh", new StringBuilder("You're using the deprecated ").append(paramString1).append(" attr, please switch over to ").append(paramString2).toString());
  }
}
