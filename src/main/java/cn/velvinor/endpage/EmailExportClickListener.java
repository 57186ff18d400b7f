/*
 * Checks the email field when clicked, then shows a toast, starts a cloud sync and stores the
 * address if it changed.
 */
package cn.velvinor.endpage;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;

class EmailExportClickListener
  implements View.OnClickListener
{
  final EmailNoteFragment fragment;

  EmailExportClickListener(EmailNoteFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    // The emptiness check trims the text, but the format check below passes the untrimmed text to
    // isValidEmail.
    if (TextUtils.isEmpty(this.fragment.emailEdit.getText().toString().trim()))
    {
      CustomToast.makeTextFromRes(R.string.str_export_email_address, Toast.LENGTH_SHORT).show();
      return;
    }
    if (!this.fragment.isValidEmail(this.fragment.emailEdit.getText().toString()))
    {
      CustomToast.makeTextFromRes(R.string.str_export_format_error, Toast.LENGTH_SHORT).show();
      return;
    }
    this.fragment.showToast("正在导出笔记，请耐心等待...");
    this.fragment.syncCloud();
    // ExportHandler reads emailEdit again when the sync reports back, so the field's text at that
    // moment is the address used.
    if (this.fragment.emailChanged())
      ReadingJoyApp.sysInfo.putString("bookcityEmailInfo", this.fragment.emailEdit.getText().toString());
  }
}
