package cn.velvinor.webreader.reader;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that shows the web view for a requested page, rendering it first when no view holds that
 * page yet.
 */
class PageLoadHandler extends Handler {
    final LooperThread reader;

    PageLoadHandler(LooperThread reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        NoteItem nextItem = (NoteItem) msg.obj;
        try {
            // A NullPointerException anywhere in this block is swallowed, so a missing slot or
            // mark ends the message silently.
            ReaderWebView sv = reader.pageHost.findWebView(nextItem);
            if (sv == null) {
                ReaderLog.log("readerWebview---------------------no----sv----------");
                sv = reader.pageHost.obtainWebView();
                reader.pageHost.showWebView(sv);
                // Marks the view unrendered before the async render starts, so it is not taken as
                // ready with stale content.
                sv.setRendered(false);
                new PageRenderTask(sv).execute(nextItem);
            } else {
                ReaderLog.log("readerWebview---------------------updatePage---1-----");
                PageDirection jumpDirection;

                reader.pageHost.showWebView(sv);
                // On a pending jump the page count comes from the view and the saved offset is
                // restored; the direction follows the manager's current reading direction.
                if (nextItem.jumpPending) {
                    nextItem.setPageCount(sv.getPageCount());
                    nextItem.setOffset(nextItem.getSavedOffset());
                    if (reader.pageHost.pageManager.forward) {
                        jumpDirection = PageDirection.NEXT;
                    } else {
                        jumpDirection = PageDirection.PREVIOUS;
                    }
                } else {
                    jumpDirection = PageDirection.NOTHING;
                }
                // Only the up or down slot whose mark equals this item is updated; any other item
                // is just logged.
                if (nextItem.equals(reader.pageHost.pageManager.getUpPage2().getMark())) {
                    reader.pageHost.updatePage(reader.pageHost.pageManager.getUpPage2(), sv, jumpDirection);
                } else if (nextItem.equals(reader.pageHost.pageManager.getDownPage().getMark())) {
                    reader.pageHost.updatePage(reader.pageHost.pageManager.getDownPage(), sv, jumpDirection);
                } else {
                    ReaderLog.log("new7-----------updatePage---3????没有任何匹配的-----");
                }
            }
        } catch (NullPointerException npe) {
        }
    }
}
