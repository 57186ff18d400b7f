package cn.velvinor.endpage;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

/**
 * Background worker that starts the exporter's sync and hands the address and list back to the
 * fragment's handler when it ends.
 */
class ExportThread extends Thread
{
  final EmailNoteFragment fragment;
  final String email;
  final ArrayList exportList;

  ExportThread(EmailNoteFragment paramEmailNoteFragment, String paramString, ArrayList paramArrayList)
  {
    this.fragment = paramEmailNoteFragment;
    this.email = paramString;
    this.exportList = paramArrayList;
  }

  public void run()
  {
    this.fragment.noteExporter.startUpload();
    // busy-waits until the exporter reports it is done
    while (true)
    {
      if (this.fragment.noteExporter.isUploadDone())
      {
        Bundle localBundle = new Bundle();
        localBundle.putString("email", this.email);
        localBundle.putSerializable("list", this.exportList);
        Message localMessage = new Message();
        localMessage.what = 44445;
        localMessage.obj = localBundle;
        // Posted through the handler so exportNotes runs on the handler's thread, not this one.
        this.fragment.handler.sendMessage(localMessage);
        return;
      }
    }
  }
}
