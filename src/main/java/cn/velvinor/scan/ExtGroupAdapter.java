/*
 * Expandable-list adapter for scan results grouped by extension. It reaches the LocalScanFragment
 * through its updater and thread, forwards checked counts to updateAddButton, and imports a single
 * book when a child row is tapped.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

import java.util.ArrayList;
import com.velvinor.reader.book706741.R;

class ExtGroupAdapter extends CheckableGroupAdapter {

    final ExtGroupUpdater parent;

    ExtGroupAdapter(ExtGroupUpdater updater, ArrayList groups, ArrayList children, Context context) {
        super(groups, children, context);
        parent = updater;
    }

    @Override
    public void onCheckedCountChanged(int i) {
        parent.thread.owner.updateAddButton(i);
    }

    @Override
    public void onChildRowClicked(int i, int j) {
        // Group i and child j index tempNames, the same lists the adapter was built from. For
        // example, child (1, 0) is the first file of the second group.
        String path = ((FileInfo)((ArrayList)parent.thread.owner.tempNames.get(i)).get(j)).filePath;
        parent.thread.owner.pendingBooks.clear();
        if (parent.thread.owner.isBookAdded(path)) {
            CustomToast.makeTextFromRes(R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
        } else if (parent.thread.owner.addNewBook(path)) {
            parent.thread.owner.importBooks();
            CustomToast.makeTextFromRes(R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
        }
    }
}
