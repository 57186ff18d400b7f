/*
 * File-browser adapter for the local import screen whose rows are maps keyed by "cxy_type" and
 * "cxy_path". Depending on the type value, a tap imports the row's file, opens the row's entry as
 * the new root and saves it per user, or rescans the current root.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

import java.util.List;
import java.util.Map;
import com.velvinor.reader.book706741.R;

class LocalBookAdapter extends FileListAdapter {

    final LocalScanFragment owner;

    LocalBookAdapter(LocalScanFragment owner, Context context, List list) {
        super(context, list);
        this.owner = owner;
    }

    @Override
    public void onItemClick(int i) {
        // Positions at or beyond the fileAdapter count are ignored.
        if (i < owner.fileAdapter.getCount()) {
            Map map = owner.fileAdapter.getItemMap(i);
            int type = ((Integer)map.get("cxy_type")).intValue();
            if (type == 1) {
                String path = (String)map.get("cxy_path");
                // When scanEnabled is false, type 1 taps do nothing.
                if (owner.scanEnabled) {
                    owner.pendingBooks.clear();
                    if (owner.isBookAdded(path))
                        CustomToast.makeTextFromRes(R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
                    else
                    if (owner.addNewBook(path)) {
                        owner.importBooks();
                        CustomToast.makeTextFromRes(R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (type == 2) {
                    // Paths ending in ".iyd" are not opened. Otherwise rootPath is taken from
                    // filePaths at the same position, so filePaths must stay aligned with the
                    // adapter rows.
                    if (!((String)map.get("cxy_path")).endsWith(".iyd")) {
                        owner.rootPath = owner.filePaths[i];
                        // The new root is saved under a per-user key; for user u1 the key is
                        // "bookcity_u1lastpath".
                        ReadingJoyApp.sysInfo.putString((new StringBuilder()).append("bookcity_").append(UserPrefs.getUSER()).append("lastpath").toString(), owner.rootPath);
                        owner.scanPath(owner.rootPath);
                    }
                } else
                if (type == 3 && owner.rootPath.length() != 0)
                    owner.scanPath(owner.rootPath);
            }
        }
    }

    @Override
    public void onSelectionChanged(int i) {
        // The super constructor reports the starting count before owner is set.
        if (owner != null)
            owner.updateAddButton(i);
    }
}
