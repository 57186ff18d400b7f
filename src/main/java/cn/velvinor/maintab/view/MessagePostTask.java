/*
 * Runnable that sends what 10 to the shelf view's syncHandler, with value in both arg1 and arg2.
 */
package cn.velvinor.maintab.view;

class MessagePostTask implements Runnable {
    final BookShelfView shelfView;
    final int value;

    MessagePostTask(BookShelfView view, int i) {
        shelfView = view;
        value = i;
    }

    @Override
    public void run() {
        shelfView.syncHandler.obtainMessage(10, value, value).sendToTarget();
    }
}
