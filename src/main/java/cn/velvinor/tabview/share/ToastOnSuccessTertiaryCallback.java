/*
 * Same success-only toast, used by ShareHelper.shareByPlatform for other platforms that are
 * already authorized. Failures stay silent.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

final class ToastOnSuccessTertiaryCallback
  implements ShareCallback
{
  @Override
  public void onResult(int result, String msg)
  {
    if ((msg != null) && (result == 0))
      CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
  }
}
