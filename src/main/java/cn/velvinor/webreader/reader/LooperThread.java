/*
 * Background thread that prepares a looper and publishes a LooperHandler bound to it as
 * readerView.workerHandler.
 */
package cn.velvinor.webreader.reader;

import android.os.Looper;

class LooperThread extends Thread {
    final ReaderView readerView;

    LooperThread(ReaderView that) {
        readerView = that;
    }

    @Override
    public void run() {
        Looper.prepare();
        // workerHandler stays unset until this runs, so messages can only be sent once the thread
        // has started.
        readerView.workerHandler = new LooperHandler(this);
        Looper.loop();
    }
}
