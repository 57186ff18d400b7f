package cn.velvinor.tabview.share;

import android.content.Context;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.ui.CustomToast;

/**
 * Like ShareLoginCallback, but the pending share carries both a title and a summary.
 */
final class ShareThenBindCallback
  implements ShareCallback
{
  final ShareCallback delegate;
  final Context context;
  final int platform;
  final String text;
  final String summary;

  ShareThenBindCallback(ShareCallback paramShareCallback, Context paramContext, int paramInt, String paramString1, String paramString2)
  {
    this.delegate = paramShareCallback;
    this.context = paramContext;
    this.platform = paramInt;
    this.text = paramString1;
    this.summary = paramString2;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    CustomToast.makeText(paramString, 0).show();
    if (paramInt != 0)
      this.delegate.onResult(paramInt, paramString);
    ShareManager.shareLink(this.context, 1, new ShareBindProfileCallback(this));
  }
}
