/*
 * Copies the current selection to the clipboard. It first adds a bookmark for the selection, and
 * the returned annotation id both signals failure and keys the text lookup.
 */
package cn.velvinor.iyd;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ReaderCopyClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderCopyClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        int anno_id = activity.addCurrentBookmark();
        // -1 means the bookmark could not be added, so the error dialog is shown and nothing is
        // copied.
        if (anno_id == -1) {
            activity.showNoteErrorDialog();
        }else{
            // Uses the deprecated android.text ClipboardManager, hence the suppression on onClick.
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    		cmb.setText(activity.bookView.getSelectionText(anno_id));
    		CustomToast.makeTextFromRes( R.string.copy_to_clipboard , Toast.LENGTH_SHORT).show();
        }
    }
}
