/*
 * Runs ChapterLoader.loadChapters for one file path on its own thread, passing along the handler
 * that receives the result messages.
 */
package cn.velvinor.service.book;

import android.os.Handler;

final class ChapterLoadThread extends Thread {
    final Handler handler;
    final String path;

    ChapterLoadThread(Handler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run() {
    	ChapterLoader.loadChapters(handler, path);
    }
}
