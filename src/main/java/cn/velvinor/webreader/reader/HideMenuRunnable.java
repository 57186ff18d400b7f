/*
 * Hides the page view, then posts a RefreshTask built from this runnable to run one second later.
 */
package cn.velvinor.webreader.reader;

import android.view.View;

class HideMenuRunnable implements Runnable {

    final ReaderView readerView;

    HideMenuRunnable(ReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public void run() {
        
        readerView.pageView.setVisibility(View.GONE);
        readerView.postDelayed(new RefreshTask(this), 1000);
    }

}
