/*
 * Copies the "level" extra of a battery broadcast into the static WebReaderActivity.batteryLevel
 * field and logs it. A missing extra falls back to 100, and the stored activity reference is not
 * read here.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.webreader.reader.ReaderLog;

class BatteryLevelReceiver extends BroadcastReceiver
{
  final WebReaderActivity activity;

  BatteryLevelReceiver(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    WebReaderActivity.batteryLevel = intent.getIntExtra("level", 100);
    try
    {
      ReaderLog.log("mBatteryLevel---------=" + WebReaderActivity.batteryLevel);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
