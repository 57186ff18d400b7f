/*
 * Opens a book off the UI thread. It gives the ReaderView a new BookLoader, loads it from the
 * storage path with the given note, and asks the page manager to render that note's position. An
 * empty chapter list, or any exception, is reported to the book callback as a fatal error.
 */
package cn.velvinor.webreader.reader;

import android.os.AsyncTask;

import cn.velvinor.webreader.book.BookLoader;
import cn.velvinor.webreader.book.ChapterItem;

public class BookOpenTask extends AsyncTask<NoteItem, Void, Void> {

    private ReaderView readerView;
    private NoteItem mark;

    BookOpenTask(ReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    protected Void doInBackground(NoteItem... marks) {
        try {
            readerView.bookLoading = true;
            mark = marks[0];
            readerView.chapterLoader = new BookLoader();
            // When load returns false, nothing more happens: no page is requested and no error is
            // reported here.
            if (readerView.chapterLoader.load(ReaderView.storagePath, readerView, mark)) {
                if (readerView.chapterLoader != null && readerView.chapterLoader.getChapterList().size() != 0) {
                    // A null chapter id, or one whose content the loader cannot find, is replaced
                    // by the first chapter's id before the page is requested.
                    if (mark.getChapterId() == null || readerView.chapterLoader.getChapterContent(mark.getChapterId()) == null) {
                        mark.setChapterId(((ChapterItem) readerView.chapterLoader.getChapterList().get(0)).chapterId);
                    }
                    readerView.selectionWebView.setChapterId(null);
                    readerView.pageView.pageManager.requestPage(mark);
                } else {
                    readerView.bookCallback.onFatalError("此书籍目录结构出错");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            readerView.bookCallback.onFatalError("打开书本有错误");
        }
        return null;
    }
}
