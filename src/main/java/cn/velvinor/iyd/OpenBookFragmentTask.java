/*
 * UI-thread task for the status the download listener logs as no chapter. It closes the progress
 * dialog and, when a book id is set, replaces the current fragment with the end-page fragment,
 * passing the book id and the reader's work directory.
 */
package cn.velvinor.iyd;

import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.endpage.EndPageFragment2;

class OpenBookFragmentTask implements Runnable {
    final DownloadStatusListener parent;
    OpenBookFragmentTask(DownloadStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.dismissProgressDialog();
        if (!TextUtils.isEmpty(parent.activity.bookId)) {
            Bundle args = new Bundle();
            args.putString("bookid", parent.activity.bookId);
            args.putInt("work_dir", parent.activity.workDir);
            parent.activity.replaceFragment(EndPageFragment2.class, EndPageFragment2.class.getName(), true, args);
        }
    }
}
