/*
 * Handles a download status intent for one book. On status 0 it opens the book by key and file
 * name with the owner's subscription flag, then removes the book from the owner's fragment cache.
 */
package cn.velvinor.maintab.activity;

import android.content.Intent;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.service.book.BookReader;

class DownloadStatusListener implements IntentCallback {

    final String bookKey;
    final String fileName;
    final MainTab owner;

    DownloadStatusListener(MainTab owner, String bookKey, String fileName) {
        this.owner = owner;
        this.bookKey = bookKey;
        this.fileName = fileName;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing extra reads as -1, and like any nonzero status it does nothing.
        int status = intent.getIntExtra("status", -1);
        switch (status) {
            case 0:
                new BookReader(owner, owner.getSubscribedFlag()).openBook(bookKey, fileName, false);
                owner.fragmentCache.remove(bookKey);
                break;
            default:
                break;
        }
    }
}
