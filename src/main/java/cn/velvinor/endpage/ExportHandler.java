/*
 * Handles export messages on the handler's thread: after a sync it starts the export, checks the
 * server's JSON reply, and hands the notes collected by ExportThread to the fragment. The reply is
 * judged by comparing its "msg" field with one fixed string, and either outcome shows a toast and
 * dismisses the loading dialog if it is showing.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

class ExportHandler extends Handler
{
  final EmailNoteFragment fragment;

  ExportHandler(EmailNoteFragment fragment)
  {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      // sync finished, start the export
      if (msg.arg1 == 1)
      {
        this.fragment.log("\u5168\u5c40\u7684\u540c\u6b65\u6267\u884c\u5b8c\u6210");
        this.fragment.startExport(this.fragment.getArguments(), this.fragment.emailEdit.getText().toString());
      }
      // no break: continues into the export result check below
    case 22:
      // export result from the server
      try
      {
        // Reached for case 22 and, by fall-through, for case 0; unless arg1 is 1 and obj is set,
        // no toast appears and the dialog stays as it is.
        if ((msg.arg1 == 1) && (msg.obj != null))
        {
          String json = msg.obj.toString();
          this.fragment.log("------export json--" + json);
          // JSONObject.getString throws if the text is not JSON or "msg" is absent; the catch
          // below prints that, and no toast is shown.
          String serverMsg = new JSONObject(json).getString("msg");
          if ((serverMsg != null) && (serverMsg.equals("\u90ae\u4ef6\u53d1\u9001\u4e66\u6458\u4efb\u52a1\u5df2\u63d0\u4ea4")))
          {
            this.fragment.log("export--msg-----" + serverMsg);
            this.fragment.showToast("\u5bfc\u51fa\u6210\u529f\uff0c\u7b14\u8bb0\u5c06\u53d1\u9001\u5230\u60a8\u7684\u90ae\u7bb1\uff0c\u8bf7\u7a0d\u540e\u67e5\u770b");
            if ((this.fragment.loadingDialog != null) && (this.fragment.loadingDialog.isShowing()))
              this.fragment.loadingDialog.dismiss();
          }
          else
          {
            this.fragment.showToast("\u7b14\u8bb0\u5bfc\u51fa\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            if ((this.fragment.loadingDialog != null) && (this.fragment.loadingDialog.isShowing()))
              this.fragment.loadingDialog.dismiss();
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      break;
    case 44445:
      // exporter ready, send the notes
      if (msg.obj != null)
      {
        // ExportThread stores the address under "email" and the list under "list", so these keys
        // must match the ones read here.
        Bundle data = (Bundle)msg.obj;
        String email = data.getString("email");
        ArrayList notes = (ArrayList)data.get("list");
        this.fragment.exportNotes(email, notes);
      }
      break;
    default:
      break;
    }
  }
}
