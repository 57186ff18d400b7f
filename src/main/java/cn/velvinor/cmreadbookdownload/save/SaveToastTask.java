/*
 * Shows a short toast with the given text using the given context; BookSaver.showToast posts it to
 * the main looper, so save errors can be reported from any thread.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class SaveToastTask implements Runnable {
    final BookSaver saver;
    final Context context;
    final String message;

    SaveToastTask(final BookSaver saver, final Context context, final String message) {
        this.saver = saver;
        this.context = context;
        this.message = message;
    }

    public void run() {
        CustomToast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
