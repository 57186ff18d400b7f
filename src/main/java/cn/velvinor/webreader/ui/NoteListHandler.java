/*
 * Turns numeric messages from background work into UI updates on the note list: toasts, list
 * refreshes, and opening or closing the shared loading dialog. Codes are matched exactly, and any
 * other code is ignored.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.LoadingDialog;

class NoteListHandler extends Handler {
    
    final NoteListActivity owner;
    
    NoteListHandler(NoteListActivity owner){
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Opens the editor with the stored bundle only while a loading dialog is showing; a
        // message arriving after the dialog has closed does nothing.
        case 0:
            if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                owner.progressDialog.dismiss();
                owner.hostActivity.replaceFragment(NoteEditFragment.class, "fragment_note", true, owner.getBundle());
            }
            break;

        case 111:
            owner.showToast(ReadingJoyApp.app.getString(R.string.sync_completed));
            owner.refresh();
            break;
        case 112:
            owner.showToast(ReadingJoyApp.app.getString(R.string.sync_failed));
            break;
        case 123:
            owner.showToast(ReadingJoyApp.app.getString(R.string.note_sync_completed));
            break;

        case 127:
            owner.refresh();
            break;

        case 128:

            owner.showToast(ReadingJoyApp.app.getString(R.string.sync_completed));
            break;

        case 130:
            if(owner.progressDialog != null && owner.progressDialog.isShowing()){
                owner.progressDialog.dismiss();
                owner.refresh();
                owner.showToast("删除成功");
            }
            break;
            
        // Refreshes first, since refresh closes any open dialog, then shows a new sync dialog that
        // stays up until another message dismisses it.
        case 156:
            owner.refresh();
            owner.progressDialog = LoadingDialog.create(owner.hostActivity, "正在同步云端数据，请稍候...");
            owner.progressDialog.show();
            break;
        default:
            break;
        }
    }

}
