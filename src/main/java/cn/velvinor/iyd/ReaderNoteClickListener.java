/*
 * Adds a bookmark for the current selection. If the id is not -1, it asks the book view's callback
 * to show the note dialog for that annotation.
 */
package cn.velvinor.iyd;

import android.view.View;

class ReaderNoteClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderNoteClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int anno_id = activity.addCurrentBookmark();
        if (anno_id == -1) {
            activity.showNoteErrorDialog();
        }else{
            if(activity.bookView != null){
                activity.bookView.getCallback().showNoteDialog(activity, anno_id);
            }
        }

    }
}
