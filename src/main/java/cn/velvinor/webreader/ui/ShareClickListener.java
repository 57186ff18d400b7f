/*
 * Send-button handler for ShareFragment. It checks that a share channel is chosen and that the
 * edit text is non-empty, then either uploads the note first or shares straight away.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ShareClickListener
  implements View.OnClickListener
{
  final String html;
  final ShareFragment owner;

  ShareClickListener(ShareFragment owner, String html)
  {
    this.owner = owner;
    this.html = html;
  }

  @Override
  public void onClick(View view)
  {
    // An mIndex of -1 counts as no choice, so a toast is shown and nothing is sent.
    if (this.owner.mIndex == -1)
    {
      CustomToast.makeText("请选择分享方式", Toast.LENGTH_SHORT).show();
      return;
    }
    if (this.owner.contentEdit.getText() != null)
    {
      String str = this.owner.contentEdit.getText().toString();
      if ((str != null) && (!"".equals(str)))
      {
        this.owner.message = str;
        // With no iconUrl yet, shareNote builds and uploads the note. Any exception, including an
        // IOException from its path checks, shows the failure toast.
        if (this.owner.iconUrl == null)
        {
          try
          {
            this.owner.shareNote(this.html);
          }
          catch (Exception e)
          {
            this.owner.showShareFailed();
            e.printStackTrace();
          }
          return;
        }
        // After an upload has set iconUrl, a later click skips the upload and shares at once.
        if (this.owner.progressDialog != null)
          this.owner.progressDialog.dismiss();
        this.owner.doShare();
        return;
      }
    }
    CustomToast.makeText("对不起，分享内容不能为空", Toast.LENGTH_SHORT).show();
  }
}
