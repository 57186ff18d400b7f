/*
 * Upload callback for a shared note. It turns the server reply into a what 0 or what 1 message for
 * ShareFragment's handler and removes the temporary zip, HTML file and picture folder.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

class ShareUploadCallback
  implements TaskCallback
{
  final ShareUploadTask task;

  ShareUploadCallback(ShareUploadTask task)
  {
    this.task = task;
  }

  @Override
  public boolean canHandleTask(DownloadTask downloadTask)
  {
    return false;
  }

  @Override
  public void onTaskAdded(DownloadTask downloadTask)
  {
    String response = downloadTask.getResponse();
    // A status of 134 with a body is parsed as JSON. A missing "msg" or "url" key throws
    // JSONException, which is handled as a failure and also deletes the files.
    if ((downloadTask.getStatus() == 134) && (response != null))
    {
      try
      {
        JSONObject reply = new JSONObject(response);
        String msg = reply.getString("msg");
        // Only the exact success text in msg counts. The URL is stored as both iconUrl and
        // spreadUrl before what 1 is posted, so doShare and buildSourceUrl read it afterwards.
        if ("请求处理成功".equals(msg))
        {
          String url = reply.getString("url");
          if ((url != null) && (!"".equals(url)))
          {
            this.task.owner.iconUrl = url;
            this.task.owner.spreadUrl = url;
            this.task.owner.handler.sendEmptyMessage(1);
            this.task.owner.deleteTempFiles(this.task.zipPath, this.task.htmlPath, this.task.picDir);
            return;
          }
          this.task.owner.handler.sendEmptyMessage(0);
          return;
        }
        this.task.owner.handler.sendEmptyMessage(0);
        this.task.owner.deleteTempFiles(this.task.zipPath, this.task.htmlPath, this.task.picDir);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.task.owner.handler.sendEmptyMessage(0);
        this.task.owner.deleteTempFiles(this.task.zipPath, this.task.htmlPath, this.task.picDir);
      }
      return;
    }
    // Status 63 also posts failure and deletes the files. Any other status, or 134 with no
    // response, does nothing.
    if (downloadTask.getStatus() == 63)
    {
      this.task.owner.handler.sendEmptyMessage(0);
      this.task.owner.deleteTempFiles(this.task.zipPath, this.task.htmlPath, this.task.picDir);
    }
  }

  @Override
  public void onTaskChanged(DownloadTask downloadTask)
  {
  }
}
