/*
 * Worker started by DeleteClickListener that feeds each checked file path to handleFoundPath and
 * then calls importBooks. It reads the selection from one of three places: the folder tree's
 * childStates in folder mode; fileAdapter's checkedStates while a scan is running or on API level
 * 11 and below; and resultAdapter's selected FileInfo map otherwise. Setting pendingSort elsewhere
 * stops the current loop early, and the flag is cleared when seen. Message 2 is sent to the
 * handler even after an exception.
 */
package cn.velvinor.scan;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ProcessSelectedThread extends Thread {
    final DeleteClickListener listener;

    ProcessSelectedThread(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Both counters are reset on this worker thread before any path is handled.
            listener.browser.importedCount = 0;
            listener.browser.addedCount = 0;
            if (listener.browser.inFolderMode) {
                for (int i = 0; i < listener.browser.folderAdapter.children.size(); i++) {
                    for (int j = 0; j < ((ArrayList) listener.browser.folderAdapter.children.get(i)).size(); j++) {
                        // The break leaves only the inner loop, so in folder mode the outer loop
                        // continues with the next group after a stop request.
                        if (listener.browser.pendingSort) {
                            listener.browser.pendingSort = false;
                            break;
                        }
                        // Each child's state is a map whose "Child CheckBox" entry holds a
                        // Boolean; if that entry is missing, unboxing it throws and the catch
                        // below logs the exception.
                        if (true == (Boolean) (((Map) ((ArrayList) listener.browser.folderAdapter.childStates.get(i)).get(j))
                                .get("Child CheckBox"))) {
                            String path = ((FileInfo) ((ArrayList) listener.browser.folderAdapter.children.get(i)).get(j)).filePath;
                            // Folder-mode paths are always passed with type 1, as in the
                            // result-map branch; the adapter branch takes the type from the row's
                            // cxy_type value.
                            listener.browser.handleFoundPath(1, path);
                        }
                    }
                }
                listener.browser.importBooks();
            } else {
                // On API 21, a running scan (scanStopped false) uses fileAdapter and a stopped
                // scan uses resultAdapter; on API 10, fileAdapter is used either way.
                if (!listener.browser.scanStopped || Build.VERSION.SDK_INT <= 11) {
                    for (int i = 0; i < listener.browser.fileAdapter.getCount(); i++) {
                        if (listener.browser.pendingSort) {
                            listener.browser.pendingSort = false;
                            break;
                        }
                        if ((Boolean) listener.browser.fileAdapter.checkedStates.get(i)) {
                            Map<String, Object> map = listener.browser.fileAdapter.getItemMap(i);
                            int type = (Integer) map.get("cxy_type");
                            String path = (String) map.get("cxy_path");
                            listener.browser.handleFoundPath(type, path);
                        }
                    }
                } else {
                    HashMap<Integer, FileInfo> map = listener.browser.resultAdapter.getSelectedFileInfos();
                    // Keys are looked up from 0 to size()-1; a key that is not in the map gives
                    // null, which the check below skips.
                    for (int i = 0; i < map.size(); i++) {
                        FileInfo file = map.get(i);
                        if (listener.browser.pendingSort) {
                            listener.browser.pendingSort = false;
                            break;
                        }
                        if (file != null && file.selected) {
                            listener.browser.handleFoundPath(1, file.filePath);
                        }
                    }
                }
                listener.browser.importBooks();
            }
        } catch (Exception e) {
            // An exception ends processing where it occurred; paths already handled stay handled
            // and importBooks is not reached.
            e.printStackTrace();
        } finally {
            // Runs whether or not the import succeeded, so the handler always receives message 2.
            listener.browser.handler.sendEmptyMessage(2);
        }
    }
}
