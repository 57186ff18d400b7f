/*
 * Result callback for platform-0 shares from ShareHelper.shareByPlatform; it shows a short toast
 * only for result 0 with a non-null message.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

final class ToastOnSuccessCallback
  implements ShareCallback
{
  @Override
  public void onResult(int result, String msg)
  {
    if ((msg != null) && (result == 0))
      CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
  }
}
