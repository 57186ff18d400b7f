/*
 * Starts an upload through the activity's noteManager and polls until it reports done or failed,
 * then posts message 111 on success or 112 on failure to the activity's handler.
 */
package cn.velvinor.webreader.ui;

class NoteSyncRunnable implements Runnable {
	
	final NoteListActivity activity;

    NoteSyncRunnable(NoteListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.noteManager.startUpload();
		// 轮询等待上传结束或失败
		while (true) {
			boolean uploadDone = activity.noteManager.isUploadDone();
			if (uploadDone) {
				break;
			}
			boolean uploadFailed = activity.noteManager.isUploadFailed();
			if (uploadFailed) {
				activity.handler.sendEmptyMessage(112);
				return;
			}
		}

		activity.handler.sendEmptyMessage(111);
	}

}
