/*
 * Adds a bookmark for the current selection, then passes the new annotation id to shareNote, or
 * shows the note error dialog when the id is -1.
 */
package cn.velvinor.iyd;

import android.view.View;

class ReaderSelectionClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderSelectionClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int anno_id = activity.addCurrentBookmark();
        if (anno_id == -1) {
            activity.showNoteErrorDialog();
        }else{
            activity.shareNote(anno_id);
        }
    }
}
