/*
 * Broadcast receiver whose onReceive ignores every intent; it only holds the activity it was
 * created with.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmptyReceiver extends BroadcastReceiver
{
  final WebReaderActivity activity;

  EmptyReceiver(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
  }
}
