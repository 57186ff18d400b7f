package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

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
      CustomToast.makeText(paramString, Toast.LENGTH_SHORT).show();
  }
}
