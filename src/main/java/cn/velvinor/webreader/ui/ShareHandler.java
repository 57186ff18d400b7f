/*
 * Main-thread handler for ShareUploadCallback results: what 0 shows the share failure, what 1
 * dismisses any progress dialog and runs doShare, and other values are ignored.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler
{
  final ShareFragment owner;

  ShareHandler(ShareFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 0:
      this.owner.showShareFailed();
      return;
    case 1:
    }
    if (this.owner.progressDialog != null)
      this.owner.progressDialog.dismiss();
    this.owner.doShare();
  }
}
