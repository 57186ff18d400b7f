/*
 * Confirms a remark typed into a dialog. Empty input shows a short toast and leaves the dialog
 * open. Otherwise the dialog closes and the remark is stored for the owner's id through one of two
 * note managers, chosen by the work directory. The book view is then flagged and invalidated so it
 * redraws.
 */
package cn.velvinor.iyd.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.ui.CustomToast;

class CustomNameConfirmClickListener implements View.OnClickListener {
    final ReaderMenu owner;
    final EditText nameInput;
    final ActionDialog dialog;

    CustomNameConfirmClickListener(ReaderMenu menu, EditText editText, ActionDialog actionDialog) {
        owner = menu;
        nameInput = editText;
        dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty only catches zero-length text, so a name made of spaces passes and is
        // saved.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            CustomToast.makeTextFromRes(R.string.str_reader_inputendor, Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            // workDir 1 is stored through NoteManager2; every other value goes through
            // NoteManager.
            if (owner.getWorkDir() == 1) {
                NoteManager2.getInstance().updateRemark(owner.id, nameInput.getText().toString());
            } else {
                NoteManager.getInstance().updateRemark(owner.id, nameInput.getText().toString());
            }
            // The redraw flag is set before postInvalidate, which may be called from any thread,
            // so the queued draw already sees it.
            owner.bookView.setNeedRedraw(true);
            owner.bookView.postInvalidate();
        }
    }
}
