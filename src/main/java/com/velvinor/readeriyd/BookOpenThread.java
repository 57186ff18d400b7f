/*
 * Opens the book off the UI thread for a weakly held BookView, so a discarded view can still be
 * collected, and serializes opens on the Object class lock. It then ends the loading state
 * (drawState 0) and requests a redraw.
 */
package com.velvinor.readeriyd;

import java.lang.ref.WeakReference;

class BookOpenThread extends Thread {

    private WeakReference viewRef;

    BookOpenThread(BookView view) {
        viewRef = new WeakReference(view);
    }

    @Override
    public void run() {
        synchronized (Object.class) {
            BookView view = (BookView) viewRef.get();
            if (view != null) {
                view.openBook();
                // For a text notes file the blank screen ends; for other notes files the table of
                // contents opens while no chapter is loaded.
                if (BookView.isBijiPath(view.filePath)) {
                    if (view.filePath.endsWith(".txt"))
                        BookView.blankScreen = false;
                    else if (!view.chapterLoaded)
                        view.callback.showToc(view.context);
                }
                BookView.drawState = 0;
                view.postInvalidate();
            }
        }
    }
}
