/*
 * Cursor-backed file list adapter for the local scan screen. It imports one book when a row is
 * tapped and reports changes in the checked count to the fragment's add button.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;
import com.velvinor.reader.book706741.R;

class CursorFileAdapter extends FileCursorAdapter {

    final LocalScanFragment owner;

    CursorFileAdapter(LocalScanFragment owner, Context context, Cursor cursor, ScanCountListener listener) {
        super(context, cursor, listener);
        this.owner = owner;
    }

    @Override
    public void onItemClick(int i) {
        // pendingBooks is cleared before each tap is handled, so entries from an earlier action do
        // not remain in it.
        owner.pendingBooks.clear();
        // The row is looked up in resultAdapter, not in this adapter. A null result makes the tap
        // do nothing.
        FileInfo file = owner.resultAdapter.getFileInfo(i);
        if (file != null) {
            if (owner.isBookAdded(file.filePath)) {
                CustomToast.makeTextFromRes(R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
            } else if (owner.addNewBook(file.filePath)) {
                owner.importBooks();
                CustomToast.makeTextFromRes(R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSelectionChanged(int i) {
        owner.updateAddButton(i);
    }
}
