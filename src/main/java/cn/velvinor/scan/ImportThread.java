/*
 * Background import that collects book files under ebookDir, imports them, and then sends message
 * 2 to the fragment's handler once both steps return.
 */
package cn.velvinor.scan;

class ImportThread extends Thread {

    final ImportClickListener listener;

    ImportThread(ImportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.browser.collectBookFiles(listener.browser.ebookDir);
        listener.browser.importBooks();
        listener.browser.handler.sendEmptyMessage(2);
    }
}
