/*
 * Authorization callback created by ShareHelper.shareText. It keeps the caller's callback,
 * platform, text and image URL for ShareBindProfileCallback, which reads them through its outer
 * reference once the profile request on platform 1 answers.
 */
package cn.velvinor.tabview.share;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.ui.CustomToast;

/**
 * Like ShareLoginCallback, but the pending share carries both a text and an image URL.
 */
final class ShareThenBindCallback
  implements ShareCallback
{
  final ShareCallback delegate;
  final Context context;
  final int platform;
  final String text;
  final String imageUrl;

  ShareThenBindCallback(ShareCallback delegate, Context context, int platform, String text, String imageUrl)
  {
    this.delegate = delegate;
    this.context = context;
    this.platform = platform;
    this.text = text;
    this.imageUrl = imageUrl;
  }

  @Override
  public void onResult(int result, String msg)
  {
    CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
    // Non-zero results go to the caller's callback, but the profile request is still made;
    // ShareBindProfileCallback then ignores a failed profile result.
    if (result != 0)
      this.delegate.onResult(result, msg);
    ShareManager.shareLink(this.context, 1, new ShareBindProfileCallback(this));
  }
}
