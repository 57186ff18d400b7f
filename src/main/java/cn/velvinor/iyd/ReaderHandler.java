/*
 * Reader handler that acts only on messages whose arg1 is 200: it starts the download of the next
 * chapter when the message object is Boolean true.
 */
package cn.velvinor.iyd;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler {
    final ReaderActivity activity;
    ReaderHandler(ReaderActivity reader) {
        this.activity = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.arg1) {
        case 200:
            try {
                // A non-Boolean or null object throws here; the catch prints the exception and
                // drops the message.
                Boolean isFee = (Boolean)msg.obj;
                if (isFee) {
                    activity.downloadNextCmChapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;//下载下一章的后台任务
        default:
            break;
        }
    }
}
