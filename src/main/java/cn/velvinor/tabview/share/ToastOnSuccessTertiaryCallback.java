package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.CustomToast;

/**
 * Same toast-on-success rule, used for shares on already authorized platforms.
 */
final class ToastOnSuccessTertiaryCallback
  implements ShareCallback
{
  @Override
  public void onResult(int paramInt, String paramString)
  {
    if ((paramString != null) && (paramInt == 0))
      CustomToast.makeText(paramString, 0).show();
  }
}
