/*
 * A long press asks the page view to select at the touch point, shows the popup, and consumes the
 * event by returning true.
 */
package cn.velvinor.webreader.reader;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final ReaderView readerView;

    LongClickListener(ReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public boolean onLongClick(View v) {
        readerView.pageView.selectAtTouch();
        readerView.bookCallback.showPopup();
        return true;
    }

}
