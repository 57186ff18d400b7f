/*
 * Background thread that sorts the scan results into one group per book extension. It stores the
 * extensions in tempPaths and the matching file lists in tempNames, then posts an ExtGroupUpdater
 * to the UI thread to show them.
 */
package cn.velvinor.scan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

class ExtGroupThread extends Thread {

    final LocalScanFragment owner;
    final HashMap files;

    ExtGroupThread(LocalScanFragment owner, HashMap map) {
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
        owner.tempNames = new ArrayList();
        for (int i = 0; i < owner.bookExtensions.length; i++) {
            ArrayList group = new ArrayList();
            // files is read by Integer keys 0 to size-1; a missing key gives null, and that entry
            // is skipped.
            for (int j = 0; j < files.size(); j++) {
                FileInfo file = (FileInfo) files.get(j);
                if (file != null
                        && file.filePath.toLowerCase().endsWith(owner.bookExtensions[i])) {
                    group.add(file);
                }
            }

            // Only non-empty groups are added, and both lists grow together, so tempPaths.get(k)
            // always labels tempNames.get(k).
            if (group != null && group.size() != 0) {
                owner.tempPaths.add(owner.bookExtensions[i]);
                owner.tempNames.add(group);
            }
        }

        owner.inFolderMode = true;
        Activity activity = owner.getActivity();
        // A detached fragment has no activity. The groups are still stored and inFolderMode stays
        // set, but nothing is shown.
        if (activity == null)
            return;
        activity.runOnUiThread(new ExtGroupUpdater(this));
    }
}
