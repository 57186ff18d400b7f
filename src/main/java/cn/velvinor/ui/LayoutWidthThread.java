/*
 * Waits one second off the UI thread, then posts LayoutWidthRunnable to the fragment's activity UI
 * thread.
 */
package cn.velvinor.ui;

class LayoutWidthThread extends Thread {
    final BookCatalogFragment fragment;

    LayoutWidthThread(BookCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // getActivity returns null once the fragment is detached, and then the post is skipped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new LayoutWidthRunnable(this));
        }
    }
}
