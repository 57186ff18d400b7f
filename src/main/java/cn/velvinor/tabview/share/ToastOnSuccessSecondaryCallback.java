package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

/**
 * Same toast-on-success rule, used for platform 4 shares.
 */
final class ToastOnSuccessSecondaryCallback
  implements ShareCallback
{
  @Override
  public void onResult(int paramInt, String paramString)
  {
    if ((paramString != null) && (paramInt == 0))
      CustomToast.makeText(paramString, Toast.LENGTH_SHORT).show();
  }
}
