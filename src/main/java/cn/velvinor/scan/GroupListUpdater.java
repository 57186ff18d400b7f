/*
 * UI-thread step that swaps the flat fileList for the grouped folderList. It builds a
 * FolderGroupAdapter over tempPaths and tempNames, expands every group, and dismisses the loading
 * dialog if it is showing.
 */
package cn.velvinor.scan;

import android.view.View;

class GroupListUpdater implements Runnable {

    final FolderGroupThread thread;

    GroupListUpdater(FolderGroupThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.owner.fileList.setVisibility(View.GONE);
        thread.owner.folderList.setVisibility(View.VISIBLE);
        thread.owner.folderAdapter = new FolderGroupAdapter(this, thread.owner.tempPaths, thread.owner.tempNames, thread.owner.activity);
        thread.owner.folderList.setAdapter(thread.owner.folderAdapter);
        // A newly set adapter starts with all groups collapsed, so each one is expanded here. With
        // the indicator removed below, the headers show no arrow.
        for (int i = 0; i < thread.owner.tempPaths.size(); i++)
            thread.owner.folderList.expandGroup(i);

        thread.owner.folderList.setOnGroupClickListener(new GroupClickIgnorer(this));
        thread.owner.folderList.setGroupIndicator(null);
        if (thread.owner.loadingDialog != null && thread.owner.loadingDialog.isShowing()) {
            thread.owner.loadingDialog.dismiss();
        }
    }
}
