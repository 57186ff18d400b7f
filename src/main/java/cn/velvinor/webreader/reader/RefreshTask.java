/*
 * Goes through the HideMenuRunnable's reader view to dismiss the delegate's panel, and then tells
 * the page listener that the page is ready.
 */
package cn.velvinor.webreader.reader;

class RefreshTask implements Runnable {
    final HideMenuRunnable holder;


    RefreshTask(HideMenuRunnable that) {
        holder = that;
    }

    @Override
    public void run() {
       holder.readerView.bookCallback.dismissPanel();
       holder.readerView.pageListener.onPageReady();
    }
}
