/*
 * Handles render requests on a looper thread, and each message carries the NoteItem to show. If
 * the renderer has no web view for that note, it takes the selection web view, waits for it, marks
 * it not ready and starts a PageRenderTask to load the chapter. Otherwise it lays the existing
 * content onto whichever page slot, up or down, holds an equal mark.
 */
package cn.velvinor.webreader.reader;

import android.os.Handler;
import android.os.Message;

class PageLoadHandler extends Handler {
    final LooperThread2 reader;

    PageLoadHandler(LooperThread2 reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        NoteItem nextItem = (NoteItem) msg.obj;
        // Any NullPointerException in this block, for example from a slot that is not set yet, is
        // swallowed and the request is dropped.
        try {
            SelectionWebView sv = reader.renderer.getWebViewFor(nextItem);
            if (sv == null) {
                ReaderLog.log("readerWebview---------------------no----sv----------");
                sv = reader.renderer.getSelectionWebView();
                reader.renderer.awaitWebView(sv);
                sv.setReady(false);
                new PageRenderTask(sv).execute(nextItem);
            } else {
                ReaderLog.log("readerWebview---------------------updatePage---1-----");
                PageAction jumpDirection;

                reader.renderer.awaitWebView(sv);
                // A note flagged for the previous chapter first takes its page count from the
                // loaded web view and has its percent reapplied. It then jumps in the manager's
                // current reading direction.
                if (nextItem.pendingPrevChapter) {
                    nextItem.setPageCount(sv.getPageCount());
                    nextItem.applyPercent(nextItem.getPercent());
                    if (reader.renderer.pageManager.forward) {
                        jumpDirection = PageAction.NEXT;
                    } else {
                        jumpDirection = PageAction.PREVIOUS;
                    }
                } else {
                    jumpDirection = PageAction.NOTHING;
                }
                // If the note matches neither slot's mark, only a log line is written.
                if (nextItem.equals(reader.renderer.pageManager.getUpPage().getMark())) {
                    reader.renderer.loadPageContent(reader.renderer.pageManager.getUpPage(), sv, jumpDirection);
                } else if (nextItem.equals(reader.renderer.pageManager.getDownPage().getMark())) {
                    reader.renderer.loadPageContent(reader.renderer.pageManager.getDownPage(), sv, jumpDirection);
                } else {
                    ReaderLog.log("new7-----------updatePage---3????没有任何匹配的-----");
                }
            }
        } catch (NullPointerException npe) {
        }
    }
}
