/*
 * Authorization callback for ShareHelper.shareByPlatform. It toasts the login message for any
 * result, then always requests the profile on platform 1, letting BindProfileCallback share the
 * held text and bind the profile.
 */
package cn.velvinor.tabview.share;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.ui.CustomToast;

final class ToastThenBindCallback
  implements ShareCallback
{
  final Context context;
  final String text;

  ToastThenBindCallback(Context context, String text)
  {
    this.context = context;
    this.text = text;
  }

  @Override
  public void onResult(int result, String msg)
  {
    CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
    ShareManager.shareLink(this.context, 1, new BindProfileCallback(this));
  }
}
