/*
 * Click listener that clears the book view's text selection by calling hideSelection(true); it
 * does nothing while the view is null.
 */
package cn.velvinor.iyd;

import android.view.View;

class ReaderViewClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderViewClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.bookView != null){
            activity.bookView.hideSelection(true);
        }
    }
}
