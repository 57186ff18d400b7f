/*
 * Saves the text typed in a note dialog as the remark of a newly added bookmark, then redraws the
 * book view. Empty input is rejected with a toast before any bookmark is created. The dialog stays
 * open on both the empty-input path and the bookmark-failure path.
 */
package cn.velvinor.iyd;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.ui.CustomToast;

class ReaderNoteSaveClickListener implements View.OnClickListener {
    final ReaderActivity activity;
    final EditText inputText;
    final ActionDialog dialog;

    ReaderNoteSaveClickListener(ReaderActivity activity, EditText inputText, ActionDialog dialog) {
        this.activity = activity;
        this.inputText = inputText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        String noteText = (inputText.getText() == null) ? null : inputText
                .getText().toString();
        // Null and empty text both count as empty, but whitespace-only text passes.
        if (noteText == null || "".equals(noteText)) {
            CustomToast.makeTextFromRes(R.string.empty_note, Toast.LENGTH_SHORT).show();
            return;
        }

        // 保存笔记
        int anno_id = activity.addCurrentBookmark();
        if (anno_id == -1) {
            activity.showNoteErrorDialog();
            return;
        }
        dialog.dismiss();
        // workDir 1 stores the remark through NoteManager2; any other value uses NoteManager.
        if( activity.workDir == 1 ) {
            NoteManager2.getInstance()
            .updateRemark(anno_id, inputText.getText().toString());
        } else {
            NoteManager.getInstance().updateRemark(
                anno_id, inputText.getText().toString());
        }
        if(activity.bookView != null){
            // Marks the view for redraw, then posts an invalidate, which may be called from any
            // thread.
            activity.bookView.setNeedRedraw(true);
            activity.bookView.postInvalidate();
        }
    }
}
