package cn.velvinor.maintab.view;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

/**
 * Runs one ObleTec invoke off the calling thread; results come back through the given handler.
 */
final class ActionThread extends Thread {
  final Action action;
  final HashMap params;
  final Handler handler;

  ActionThread(Action action, HashMap params, Handler handler) {
    this.action = action;
    this.params = params;
    this.handler = handler;
  }

  public void run() {
    ObleTec.getInstance().invoke(action, this.params, this.handler);
  }
}
