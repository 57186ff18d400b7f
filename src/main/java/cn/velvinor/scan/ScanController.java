package cn.velvinor.scan;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Runs the sort picked in the sort dialog: hands the picked position to the main tab on its UI
 * thread.
 */
class ScanController extends Thread {
    final SortItemClickListener listener;
    final int position;

    ScanController(SortItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        // Needs MainTab.instance set before the thread runs; the runnable reads the listener and
        // position from this thread.
        MainTab.instance.runOnUiThread(new ScanFinishRunnable(this));
    }
}
