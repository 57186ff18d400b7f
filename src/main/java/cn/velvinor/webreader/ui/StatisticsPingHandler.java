/*
 * Ends the ping thread: the first message it handles quits the looper it was created on.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

class StatisticsPingHandler extends Handler {
   final StatisticsPingThread owner;

   StatisticsPingHandler(StatisticsPingThread statisticsPingThread) {
      super();
      owner = statisticsPingThread;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      getLooper().quit();
   }
}
