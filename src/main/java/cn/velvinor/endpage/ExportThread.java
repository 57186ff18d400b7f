/*
 * Runs the note upload off the calling thread, polls until the exporter reports done, then posts
 * the email and note list to the fragment's handler as message 44445.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

class ExportThread extends Thread
{
  final EmailNoteFragment fragment;
  final String email;
  final ArrayList exportList;

  ExportThread(EmailNoteFragment fragment, String email, ArrayList exportList)
  {
    this.fragment = fragment;
    this.email = email;
    this.exportList = exportList;
  }

  public void run()
  {
    this.fragment.noteExporter.startUpload();
    // busy-waits until the exporter reports it is done
    while (true)
    {
      // If isUploadDone never returns true, this thread keeps running and nothing is posted.
      if (this.fragment.noteExporter.isUploadDone())
      {
        Bundle data = new Bundle();
        data.putString("email", this.email);
        data.putSerializable("list", this.exportList);
        Message msg = new Message();
        msg.what = 44445;
        msg.obj = data;
        // handleMessage then runs exportNotes on the handler's looper thread, not on this worker.
        this.fragment.handler.sendMessage(msg);
        return;
      }
    }
  }
}
