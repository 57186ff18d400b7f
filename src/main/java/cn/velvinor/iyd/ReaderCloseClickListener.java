/*
 * Click listener that opens the host reader's note edit dialog through showNoteEditDialog; it
 * keeps no other state.
 */
package cn.velvinor.iyd;

import android.view.View;

class ReaderCloseClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderCloseClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNoteEditDialog();
    }
}
