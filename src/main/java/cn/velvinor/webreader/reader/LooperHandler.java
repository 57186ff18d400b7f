/*
 * Handler for the reader's worker looper that calls saveAutoRecord on the delegate for every
 * message, whatever it contains, and discards any exception so the looper keeps running.
 */
package cn.velvinor.webreader.reader;

import android.os.Handler;
import android.os.Message;

class LooperHandler extends Handler {
    final LooperThread thread;
    LooperHandler(LooperThread that) {
        thread = that;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            thread.readerView.bookCallback.saveAutoRecord();
        } catch (Exception e) {
        }
    }
}
