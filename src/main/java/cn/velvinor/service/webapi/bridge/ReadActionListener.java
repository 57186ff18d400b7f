/*
 * Import listener attached to a downloaded book. When import reaches the "end" stage, it saves the
 * book to the bookcase with coverResult's cover path. If the originating request's action was
 * chapter_read, it then opens the book at the select_chapter value.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.book.BookReader;
import cn.velvinor.webreader.bookload.BookInfo;
import cn.velvinor.webreader.bookload.ImportListener;
import cn.velvinor.webreader.epub.CoverResult;

class ReadActionListener implements ImportListener {

    final CoverResult coverResult;

    final IydeDownloadListener downloadListener;

    ReadActionListener(IydeDownloadListener downloadListener, CoverResult coverResult) {
        this.downloadListener = downloadListener;
        this.coverResult = coverResult;
    }

    @Override
    public void onStage(String stage, BookInfo book) {
        if ("end".equals(stage)) {
            downloadListener.bridge.saveBookToBookCase(book, coverResult.coverPath);

            if ("chapter_read".equals(downloadListener.bookObject.optString("action"))) {
                new BookReader(downloadListener.bridge.mContext, 0).openBook(downloadListener.bookId, downloadListener.bookObject.optString("select_chapter"), false);
            }
        }
    }

    /**
     * Progress updates have no effect; only the stage callback acts.
     */
    @Override
    public void onProgress(int current, int total) {
    }

}
