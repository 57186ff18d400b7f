/*
 * Handler that calls WebReaderActivity.refreshReader only for message what 1, and only while
 * BookManager reports itself available. Exceptions from either step are printed and not rethrown.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.BookManager;

final class ReaderRefreshHandler extends Handler
{
  @Override
  public void handleMessage(Message msg)
  {
    try
    {
      switch (msg.what)
      {
      default:
        return;
      case 1:
      }
      if (BookManager.isAvailable())
      {
        WebReaderActivity.refreshReader();
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
