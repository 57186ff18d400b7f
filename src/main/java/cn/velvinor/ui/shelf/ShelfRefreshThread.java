/*
 * Background thread that saves the comment payload from a handler message, then refreshes the
 * shelf on the UI thread via runOnUi.
 */
package cn.velvinor.ui.shelf;

class ShelfRefreshThread extends Thread {

    final ShelfHandler4 handler;
    final String message;

    ShelfRefreshThread(ShelfHandler4 shelfhandler4, String message) {
        super();
        handler = shelfhandler4;
        this.message = message;
    }

    public void run() {
        // Saving finishes before the refresh is posted, so the refresh sees the stored comments.
        handler.view.saveBookComments(message);
        handler.view.runOnUi(new ShelfRefreshDoneRunnable(this));
    }
}
