package cn.velvinor.maintab.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Reads a ObleTec result bundle; only the success flag and error text are looked at.
 */
final class ResultHandler extends Handler {
  public void handleMessage(Message msg) {
    Bundle data = msg.getData();
    // on failure the error info is read but not used further
    if (data != null && !data.getBoolean("isSuccess")) {
      data.getString("errorInfo");
    }
  }
}
