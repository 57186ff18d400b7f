/*
 * Intent callback that logs and then reopens the reader's current page when the "status" extra is
 * 6. Any other status, or a missing extra (read as -1), returns without doing anything.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;

import cn.velvinor.app.IntentCallback;

class DownloadStatusListener
  implements IntentCallback
{
  final WebReaderActivity activity;

  DownloadStatusListener(WebReaderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleIntent(Intent intent)
  {
    switch (intent.getIntExtra("status", -1))
    {
    default:
      return;
    case 6:
    }
    this.activity.logDebug("addDownloadRefreshMap STATUS_DOWNLOAD_SUCCESS readerView = " + this.activity.readerView);
    // With no reader view set, only the log line runs.
    if (this.activity.readerView != null)
      this.activity.readerView.reopenCurrent();
  }
}
