/*
 * Authorization callback for ShareHelper.shareTextByType that holds the caller's callback,
 * platform and text until the profile arrives.
 */
package cn.velvinor.tabview.share;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.ui.CustomToast;

final class ShareLoginCallback
  implements ShareCallback
{
  final ShareCallback delegate;
  final Context context;
  final int platform;
  final String text;

  ShareLoginCallback(ShareCallback delegate, Context context, int platform, String text)
  {
    this.delegate = delegate;
    this.context = context;
    this.platform = platform;
    this.text = text;
  }

  @Override
  public void onResult(int result, String msg)
  {
    CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
    // A non-zero login result is forwarded to the caller's callback, yet the profile request on
    // platform 1 starts whatever the result, and BindFollowUpCallback then sends the held share.
    if (result != 0)
      this.delegate.onResult(result, msg);
    ShareManager.shareLink(this.context, 1, new cn.velvinor.tabview.share.BindFollowUpCallback(this));
  }
}
