/*
 * Background thread that sorts the scan results by parent folder. A first pass collects folder
 * paths into tempPaths. A second pass gathers, for each folder, every file whose parent matches
 * into tempNames at the same index. It then sets inFolderMode and, if the fragment still has an
 * activity, posts a GroupListUpdater to show the groups.
 */
package cn.velvinor.scan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

class FolderGroupThread extends Thread {

    final LocalScanFragment owner;
    final HashMap files;

    FolderGroupThread(LocalScanFragment owner, HashMap map) {
        super();
        this.owner = owner;
        files = map;
    }

    @Override
    public void run() {
        // A null or empty map ends the thread before the lists are replaced, so no update is
        // posted.
        if (files == null || files.isEmpty())
            return;
        owner.tempPaths = new ArrayList();
        // Collect each folder once when it differs from the previous entry's folder
        String lastDir = "";
        for (int j = 0; j < files.size(); j++) {
            FileInfo file = (FileInfo) files.get(j);
            String dir;
            // A null entry keeps the previous folder, so it neither adds a folder nor breaks a run
            // of files from the same folder.
            if (file == null) {
                dir = lastDir;
            } else {
                // The folder is the path up to the last slash. For example, "/sdcard/books/a.txt"
                // gives "/sdcard/books".
                dir = file.filePath.substring(0, file.filePath.lastIndexOf("/"));
                // A folder is listed once only when its files sit at adjacent keys. For example,
                // keys 0 to 2 in /x, /x and /y give tempPaths [/x, /y].
                if (lastDir == null || dir == null || lastDir.contentEquals(dir))
                    dir = lastDir;
                else
                    owner.tempPaths.add(dir);
            }
            lastDir = dir;
        }
        owner.tempNames = new ArrayList();
        for (int k = 0; k < owner.tempPaths.size(); k++) {
            ArrayList group = new ArrayList();
            // Each folder rescans the whole map, so the files in a group keep the map's key order.
            for (int l = 0; l < files.size(); l++) {
                FileInfo file = (FileInfo) files.get(l);
                if (file != null) {
                    String fileDir = file.filePath.substring(0, file.filePath.lastIndexOf("/"));
                    if (fileDir != null && owner.tempPaths.get(k) != null && fileDir.contentEquals((CharSequence) owner.tempPaths.get(k)))
                        group.add(file);
                }
            }
            owner.tempNames.add(group);
        }

        // inFolderMode is set even when no activity is left to show the groups.
        owner.inFolderMode = true;
        Activity activity = owner.getActivity();
        if (activity != null)
            activity.runOnUiThread(new GroupListUpdater(this));
    }
}
