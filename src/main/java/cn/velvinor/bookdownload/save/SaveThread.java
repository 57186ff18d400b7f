/*
 * Runs BookSaver.saveBookData on a worker thread and reports the result to the SaveCallback.
 * Success sets saveInfo.status to 1, and failure sets it to 2 and sets statusText to the
 * unzip-failure string.
 */
package cn.velvinor.bookdownload.save;

import android.content.Context;
import com.velvinor.reader.book706741.R;

class SaveThread extends Thread {
    private final BookSaver downloader;
    private final Context context;
    private final SaveInfo saveInfo;
    private final SaveCallback saveHandler;
    SaveThread(final BookSaver downloader, final Context context, final SaveInfo saveInfo, final SaveCallback saveHandler) {
        super();

        this.downloader = downloader;
        this.context = context;
        this.saveInfo = saveInfo;
        this.saveHandler = saveHandler;
    }

    @Override
    public void run() {
        downloader.log("saveIydt  new Thread run ");
        if (downloader.saveBookData(context, saveInfo.pathName, saveInfo, saveHandler)) {
            downloader.log("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) true");
            // The status is set before the callback so the callback sees the final status. Both
            // callbacks run on this worker thread, not the main thread.
            saveInfo.status = 1;
            saveHandler.onSaveSuccess(saveInfo);
        } else {
            downloader.log("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) false");
            saveInfo.status = 2;
            saveInfo.statusText = context.getString(R.string.str_unzip_fail);
            saveHandler.onSaveFailed(saveInfo);
        }
    }
}
