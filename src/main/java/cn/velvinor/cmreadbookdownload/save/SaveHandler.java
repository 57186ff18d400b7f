/*
 * Receives the outcome of a whole-book transform. Message 1 records the book through addBookMeb,
 * sets status 1 and calls the callback. Message 2 sets status 2 with the unzip-failure text and
 * clears the book's flag and boolean value in BookDownLoadUtil, without calling the callback.
 * Other messages are ignored.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import com.velvinor.reader.book706741.R;

class SaveHandler extends Handler {
    final BookSaver saver;
    final SaveResult result;
    final Context context;
    final SaveInfo saveInfo;
    final SaveCallback callback;

    /**
     * Aliases result, so writes made through status are what the callback sees.
     */
    private SaveResult status;

    SaveHandler(final BookSaver saver, final SaveResult result, final Context context, final SaveInfo saveInfo,
            final SaveCallback callback) {
        this.saver = saver;
        this.result = result;
        this.context = context;
        this.saveInfo = saveInfo;
        this.callback = callback;
        status = result;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // addBookMeb runs before the status is set, so the row exists before the callback
            // hears of success.
            saver.addBookMeb(context, saveInfo, status);
            saver.logDebug("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) true");
            status.status = 1;
            // 标记为下载成功
            callback.onSaveResult(result);
            break;
        case 2:
            saver.logDebug("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) false");
            status.status = 2;
            status.errorMessage = this.context.getString(R.string.str_unzip_fail);

            BookDownLoadUtil.setFlag(saveInfo.bookId, false);
            BookDownLoadUtil.putBoolValue(saveInfo.bookId, false);

            break;
        default:
            break;
        }
    }
}
