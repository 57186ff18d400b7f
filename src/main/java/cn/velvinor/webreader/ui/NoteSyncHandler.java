/*
 * Receives HTTP results for NoteSyncManager and advances its state according to the message code.
 * Code 0 handles the reply to the initial sync: it stores the returned snapshots and sets
 * uploadDone or uploadFailed. Code 1112 handles one uploaded action at a time. It records the
 * result for the current uploadIndex, then either uploads the next pending note or, after the last
 * one, deletes the local actions that succeeded and sets the final flags. Code 1116 only logs the
 * statistics reply, and code 4565 is passed on to handleSyncResult.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class NoteSyncHandler extends Handler {
	final NoteSyncManager manager;
   
	NoteSyncHandler(NoteSyncManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what)
        {
        case 0: {
			try {
				// arg1 equal to 1 with a non-null obj is treated as a response body; any other
				// combination counts as a failure.
				if (message.arg1 == 1 && message.obj != null) {
					String json = message.obj.toString();
					JSONObject jsonobject = new JSONObject(json);
                     String msg = jsonobject.getString("msg");
                     // Only this exact msg text counts as a successful sync.
                     if (msg!=null&&msg.equals("同步成功")) {
                    	 manager.logMessage("sync inital----------》"+json);
                    	 boolean insertupdate = NoteHtmlUtils.saveNoteList(manager.parseSnapshots(json)); 
                    	 manager.logMessage("0版本初始化同步插入数据库是否成功---"+insertupdate);
     					 manager.uploadDone = true;
                     } else {
                    	 manager.uploadFailed = true;
                     }
                     
				} else {
					manager.uploadFailed = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				manager.uploadFailed = true;
			}
		}
        break;
        case 1112:
        	{
				String json = String.valueOf(message.obj);
				try {
					// A failed response, or an empty 1112 message sent when there was nothing to
					// upload, becomes an empty object; optString then returns "", so the current
					// note is marked failed and the chain still moves on.
					JSONObject jsonobject = (message.arg1 == 1 && message.obj != null) ? new JSONObject(json) : new JSONObject();
                    String msg = jsonobject.optString("msg");  
                    
                    if (msg.equals("同步成功")) { 
                    	// The new sync version is taken from the first snapshot entry of the
                    	// reply.
                    	String version = jsonobject.getJSONArray("snapshot").getJSONObject(0).getString("cliSynVersion");
						BookmarkOrEdit actionEdit = (BookmarkOrEdit) manager.pendingNotes.get(manager.uploadIndex);
						if (actionEdit.content.equals("delete")) {
							manager.logMessage("---云端note --delete-- json---》"+message.obj.toString());
							NoteHtmlUtils.saveSyncVersion(version);
							manager.uploadResults[manager.uploadIndex] = true;
						} else if (actionEdit.content.equals("add") || actionEdit.content.equals("update")) {
							manager.logMessage("---云端note--- add or update --json---》"+message.obj.toString());
                            NoteHtmlUtils.saveSyncVersion(version);
							manager.uploadResults[manager.uploadIndex] = true; 
						}
                    }else{
                    	manager.uploadResults[manager.uploadIndex] = false;
                    }
             
					// 串行上传：每次请求完毕 uploadIndex 加一，再上传下一条
					manager.uploadIndex++;
					
					// Example: with 3 pending notes, the reply for index 2 moves uploadIndex to 3,
					// which is past the last index, so the batch finishes.
					if (manager.uploadIndex > manager.pendingNotes.size() - 1) {
						boolean uploadEmpty = true;
						// 全部请求完毕：删除上传成功的本地记录，全部失败则标记为失败
						for (int i = 0; i < manager.pendingNotes.size(); i++) {
							if (manager.uploadResults[i]) {
								NoteHtmlUtils.deleteNoteByClientId(((BookmarkOrEdit) manager.pendingNotes.get(i)).noteEdit.clientId);
								uploadEmpty = false;
							}
						}
						// uploadEmpty stays true only when no action in the batch succeeded.
						if (uploadEmpty) {
							manager.uploadDone = false;
							manager.uploadFailed = true;
							break;
						}else {
							manager.uploadDone = true;
							break;
						}
						
					}else {
						BookmarkOrEdit pendingNote = (BookmarkOrEdit) manager.pendingNotes.get(manager.uploadIndex);
						manager.uploadNoteEdit(pendingNote, NoteHtmlUtils.getSyncVersion());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
			break;
            case 1116:
                if ((message.arg1 == 1)&&(message.obj != null)) {
                     Log.i("stastics note", message.obj.toString());
                }
           break;
            case 4565:
            	manager.handleSyncResult(message);
             break;
        }
    }
}
