/*
 * Shows the message of the platform-1 share started by BindProfileCallback as a short toast,
 * whatever the result code, and keeps no outer reference.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ProfileToastCallback
  implements ShareCallback
{
  ProfileToastCallback(BindProfileCallback outer)
  {
  }

  @Override
  public void onResult(int result, String msg)
  {
    CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
  }
}
