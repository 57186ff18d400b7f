/*
 * Handles the server reply to a note snapshot sync for one client id. It saves the first
 * snapshot's server id and cloud URL against that id and posts what 1112 to the NoteSyncManager
 * handler when a reply arrives or the status is 63.
 */
package cn.velvinor.webreader.ui;

import android.os.Message;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

class SnapshotSyncListener
  implements TaskCallback
{
  final String clientId;
  final NoteSyncManager owner;

  SnapshotSyncListener(NoteSyncManager owner, String clientId)
  {
    this.owner = owner;
    this.clientId = clientId;
  }

  @Override
  public boolean canHandleTask(DownloadTask task)
  {
    return false;
  }

  @Override
  public void onTaskAdded(DownloadTask task)
  {
    this.owner.logMessage("task changed");
    String response = task.getResponse();
    this.owner.logMessage("json:" + response);
    // A null response posts nothing until the upload fails; then an empty 1112 reports the failure.
    if (response != null)
    {
      try
      {
        // Malformed JSON, or a missing msg, snapshotUrl, snapshotId or cliSynVersion key, ends in
        // the catch, which posts a bare 1112 with no obj.
        JSONObject reply = new JSONObject(response);
        String msg = reply.getString("msg");
        this.owner.logMessage("----msg--" + msg);
        if (msg.equals("同步成功"))
        {
          // Only the first snapshot entry is read. An empty or absent array throws JSONException,
          // and the catch posts an empty 1112 instead of the reply.
          JSONObject snapshot = reply.getJSONArray("snapshot").getJSONObject(0);
          String cloudPath = snapshot.getString("snapshotUrl");
          this.owner.logMessage("----cloudPath--" + cloudPath);
          String serverId = snapshot.getString("snapshotId");
          this.owner.logMessage("----serverId--" + serverId);
          String syncVersion = snapshot.getString("cliSynVersion");
          this.owner.logMessage("----syncversion--" + syncVersion);
          // An empty cloudPath skips the database update, but the reply is still posted below.
          if ((cloudPath != null) && (!cloudPath.equals("")))
          {
            this.owner.logMessage("----更新edit数据库操作-clientId=" + this.clientId);
            NoteHtmlUtils.updateNoteServerInfo(this.clientId, serverId, cloudPath);
            // When the stored sync version is "0", the whole reply is parsed into snapshots and
            // saved as the note list; the result of the save is only logged.
            if (NoteHtmlUtils.getSyncVersion().equals("0"))
            {
              boolean bool = NoteHtmlUtils.saveNoteList(this.owner.parseSnapshots(response));
              this.owner.logMessage("0版本同步是插入数据库是否成功---" + bool);
            }
          }
        }
        // Every parsed reply is posted with arg1 1 and the JSONObject as obj, successful or not.
        // That separates it from the bare failure message, whose arg1 stays 0.
        Message message = new Message();
        message.arg1 = 1;
        message.what = 1112;
        message.obj = reply;
        this.owner.handler.sendMessage(message);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.owner.handler.sendEmptyMessage(1112);
      }
    }
    else if (task.getStatus() == 63)
    {
      this.owner.handler.sendEmptyMessage(1112);
    }
  }

  @Override
  public void onTaskChanged(DownloadTask task)
  {
    this.owner.logMessage("on taskCreate:" + task.getStatus());
  }
}
