/*
 * Redraws the fragment's root view. Because it runs after a delay, it first checks that the
 * fragment is still added and still has a view.
 */
package cn.velvinor.iyd.menu;

class InvalidateRunnable implements Runnable {
    final ReaderMenuFragment2 fragment;

    InvalidateRunnable(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isAdded() && fragment.getView() != null) {
            fragment.getView().invalidate();
        }
    }
}
