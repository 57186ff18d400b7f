/*
 * Runs ChapterSearcher.searchBook off the calling thread, reading the activity's book view and
 * book id when the thread runs. searchMode is passed as the search pattern and searchKind as the
 * position that picks the chapter file directory.
 */
package cn.velvinor.service.book;

import android.os.Handler;

import cn.velvinor.iyd.ReaderActivity;

final class SearchThread extends Thread {
    final ReaderActivity activity;
    final int searchMode;
    final String keyword;
    final Handler handler;
    final int searchKind;

    SearchThread(ReaderActivity readerActivity, int searchMode, String keyword, Handler handler, int searchKind) {
        this.activity = readerActivity;
        this.searchMode = searchMode;
        this.keyword = keyword;
        this.handler = handler;
        this.searchKind = searchKind;
    }

    @Override
    public void run() {
    	ChapterSearcher.searchBook(activity.getBookView(), activity.bookId, searchMode, keyword, handler, searchKind);
    }
}
