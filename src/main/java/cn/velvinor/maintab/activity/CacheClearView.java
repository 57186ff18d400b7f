/*
 * Confirmation popup whose confirm action deletes the directory in BookManager.rssCacheDir on a
 * new thread, keeping the UI thread free.
 */
package cn.velvinor.maintab.activity;

import android.content.Context;

import cn.velvinor.ui.ConfirmPopup;

class CacheClearView extends ConfirmPopup {

    final MainTab owner;

    CacheClearView(MainTab owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        new Thread(new ClearCacheTask(this)).start();
    }
}
