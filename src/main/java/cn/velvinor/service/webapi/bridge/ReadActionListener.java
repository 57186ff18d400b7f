package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.book.BookReader;
import cn.velvinor.webreader.bookload.BookInfo;
import cn.velvinor.webreader.bookload.ImportListener;
import cn.velvinor.webreader.epub.CoverResult;

class ReadActionListener implements ImportListener {

    final CoverResult request;

    final IydeDownloadListener bridge;

    ReadActionListener(IydeDownloadListener paramWidthAnimator, CoverResult paramBook) {
        this.bridge = paramWidthAnimator;
        this.request = paramBook;
    }

    @Override
    public void onStage(String paramString, BookInfo paramBook) {
        // Only the "end" stage matters. The book is saved to the bookcase before any reader opens
        // it.
        if ("end".equals(paramString)) {
            bridge.bridge.saveBookToBookCase(paramBook, request.coverPath);

            // optString returns "" for a missing action, so in that case nothing is opened.
            if ("chapter_read".equals(bridge.bookObject.optString("action"))) {
                new BookReader(bridge.bridge.mContext, 0).openBook(bridge.bookId, bridge.bookObject.optString("select_chapter"), false);
            }
        }
    }

    @Override
    public void onProgress(int paramInt1, int paramInt2) {
    }

}
