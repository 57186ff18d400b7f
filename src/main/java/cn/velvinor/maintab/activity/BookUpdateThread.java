package cn.velvinor.maintab.activity;

import android.os.Looper;

/**
 * Launch-time check for updates of the shelf books. syncShelfBookIds creates its response handler
 * on this thread, so a Looper is prepared first; loop() blocks and keeps the thread alive.
 */
class BookUpdateThread extends Thread {

    final MainTab owner;

    BookUpdateThread(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Must come before syncShelfBookIds. Creating a Handler on a thread without a Looper
        // throws.
        Looper.prepare();
        owner.syncShelfBookIds();
        Looper.loop();
    }
}
