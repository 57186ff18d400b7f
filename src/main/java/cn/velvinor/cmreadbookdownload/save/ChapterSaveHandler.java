/*
 * Receives the outcome of a chapter transform. Message 1 records the book through addBookMeb, sets
 * status 1 and calls the callback. Message 2 sets status 2 with the unzip-failure text but calls
 * nothing, so the caller hears only of success. Other messages are ignored.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.velvinor.reader.book706741.R;

class ChapterSaveHandler extends Handler {
    final BookSaver saver;
    final SaveResult result;
    final Context context;
    final SaveInfo saveInfo;
    final SaveCallback callback;
    /**
     * Same object as result, so both names refer to one SaveResult.
     */
    private SaveResult status;

    ChapterSaveHandler(final BookSaver saver, final SaveResult result, final Context context, final SaveInfo saveInfo,
            final SaveCallback callback) {
        this.saver = saver;
        this.result = result;
        this.context = context;
        this.saveInfo = saveInfo;
        this.callback = callback;
        status = result;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {

        case 1:
            saver.addBookMeb(context, saveInfo, status);
            saver.logDebug("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) true");
            status.status = 1;
            // 标记为下载成功
            callback.onSaveResult(status);

            break;
        case 2:
            saver.logDebug("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) false");
            // Unlike SaveHandler, no download flags are cleared here.
            status.status = 2;
            status.errorMessage = this.context.getString(R.string.str_unzip_fail);
            break;
        default:
            break;
        }
    }
}
