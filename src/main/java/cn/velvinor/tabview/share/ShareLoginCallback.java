package cn.velvinor.tabview.share;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.ui.CustomToast;

/**
 * Runs after authorization: toasts the result, forwards any nonzero code, then requests the
 * profile on platform 1.
 */
final class ShareLoginCallback
  implements ShareCallback
{
  final ShareCallback delegate;
  final Context context;
  final int platform;
  final String text;

  ShareLoginCallback(ShareCallback paramShareCallback, Context paramContext, int paramInt, String paramString)
  {
    this.delegate = paramShareCallback;
    this.context = paramContext;
    this.platform = paramInt;
    this.text = paramString;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    CustomToast.makeText(paramString, Toast.LENGTH_SHORT).show();
    // delegate is not null-checked here, although the profile step checks it.
    if (paramInt != 0)
      this.delegate.onResult(paramInt, paramString);
    ShareManager.shareLink(this.context, 1, new cn.velvinor.tabview.share.BindFollowUpCallback(this));
  }
}
