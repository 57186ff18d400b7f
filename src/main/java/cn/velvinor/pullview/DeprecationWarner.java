/*
 * Logs a warning under the PullToRefresh tag that names a deprecated attribute and the attribute
 * that replaces it.
 */
package cn.velvinor.pullview;

import android.util.Log;

public class DeprecationWarner
{
  public static void warnDeprecated(String oldName, String newName)
  {
    Log.w("PullToRefresh", new StringBuilder("You're using the deprecated ").append(oldName).append(" attr, please switch over to ").append(newName).toString());
  }
}
