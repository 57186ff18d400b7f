/*
 * Click listener that hides the reader's book-end layout by setting it to GONE, so it no longer
 * takes up space.
 */
package cn.velvinor.iyd;

import android.view.View;

class ReaderHideClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderHideClickListener(ReaderActivity readerActivity) {
        activity = readerActivity;
    }

    @Override
    public void onClick(View v) {
        activity.bookEndLayout.setVisibility(View.GONE);
    }
}
