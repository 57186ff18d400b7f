package cn.velvinor.webreader.ui;

class NoteSyncRunnable implements Runnable {
	
	final NoteListActivity activity;

    NoteSyncRunnable(NoteListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.syncManager.startUpload();
		// 轮询等待上传结束或失败
		while (true) {
			boolean uploadDone = activity.syncManager.isUploadDone();
			if (uploadDone) {
				break;
			}
			boolean uploadFailed = activity.syncManager.isUploadFailed();
			if (uploadFailed) {
				activity.handler.sendEmptyMessage(112);
				return;
			}
		}

		activity.handler.sendEmptyMessage(111);
	}

}
