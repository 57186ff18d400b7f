/*
 * Builds the combined request parameters for the shelf menu, resource and automatic bookmark step,
 * and splits the combined response back into its three parts. A response holds several JSON
 * objects back to back, and each part is recognized by the tag value it contains. The parts are
 * handed to a background thread, so the calling thread returns at once. The three managers are the
 * same objects CloudSyncManager owns.
 */
package cn.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import cn.velvinor.service.client.BookApiUtils;

public class SyncDispatcher {

    /**
     * Package-private so the sync threads can reach these managers through their owner reference.
     */
    ShelfMenuManager shelfMenuSync = null;
    BookSyncManager resourceSync = null;
    BookmarkSync autoBookmarkSync = null;

    public SyncDispatcher(ShelfMenuManager shelfMenuSync, BookSyncManager resourceSync, BookmarkSync autoBookmarkSync) {
        this.shelfMenuSync = shelfMenuSync;
        this.resourceSync = resourceSync;
        this.autoBookmarkSync = autoBookmarkSync;
    }

    private boolean startSyncThread(
            String shelfMenuJson,
            String resourceJson,
            String bookmarkJson,
            Handler hand) {
        // All three empty means no recognized part was found, so no thread starts; the strings are
        // never null here because the callers start them as empty strings.
        if (shelfMenuJson.equals("") && resourceJson.equals("") && bookmarkJson.equals("")) {
            return false;
        }
        new ProgressSyncThread(this, shelfMenuJson, resourceJson, hand, bookmarkJson).start();
        return true;
    }

    private boolean startNotifySyncThread(
            String shelfMenuJson,
            String resourceJson,
            String bookmarkJson,
            Handler hand) {
        if (shelfMenuJson.equals("") && resourceJson.equals("") && bookmarkJson.equals("")) {
            return false;
        }
        new NotifySyncThread(this, shelfMenuJson, resourceJson, hand, bookmarkJson).start();
        return true;
    }

    /**
     * Reports completion as what 123 with arg1 1; with a null Handler it does nothing.
     */
    final void notifySyncDone(Handler hand) {
        if (hand != null) {
            Message msg = hand.obtainMessage();
            msg.what  = 123;
            msg.arg1 = 1;
            msg.arg2 = 0;
            msg.sendToTarget();
        }
    }

    public boolean dispatchUploadResponse(String responseData, Handler hand) {
        if (responseData == null) {
            return false;
        }

        String shelfMenuJson = "";
        String resourceJson = "";
        String bookmarkJson = "";
        // The checks below add back any leading or trailing brace a piece lacks, so each piece
        // stands as one JSON object; a piece "tag":177,...} becomes {"tag":177,...}.
        String[] splitData = BookApiUtils.split(responseData, "}{");

        for (String current : splitData) {
            if (!current.startsWith("{")) {
                current = "{" + current;
            }

            if (!current.endsWith("}")) {
                current = current + "}";
            }

            // Matching is by substring, so the tag must appear with no space after the colon; if
            // two pieces carry the same tag, the later one wins.
            if (current.indexOf("\"tag\":177") != -1) {
                shelfMenuJson = current;
            }

            if (current.indexOf("\"tag\":140") != -1) {
                resourceJson = current;
            }

            if (current.indexOf("\"tag\":153") != -1) {
                bookmarkJson = current;
            }
        }

        // Returns true even when no part matched and no thread started; it returns false only for
        // null input.
        startNotifySyncThread(shelfMenuJson, resourceJson, bookmarkJson, hand);
        return true;
    }



    /**
     * Parameter names data, data1 and data2 carry the shelf menu, resource and bookmark data
     * strings respectively.
     */
    public List buildUploadParams() {
        List dataList = new ArrayList();
        dataList.add(new BasicNameValuePair("data", shelfMenuSync.getDataString()));
        dataList.add(new BasicNameValuePair("data1", resourceSync.getDataString()));
        dataList.add(new BasicNameValuePair("data2", autoBookmarkSync.getDataString()));
        return dataList;
    }

    /**
     * Same layout as buildUploadParams, except that the resource part comes from buildUploadJson.
     */
    public List buildMergeParams() {
        List dataList = new ArrayList();
        dataList.add(new BasicNameValuePair("data", shelfMenuSync.getDataString()));
        dataList.add(new BasicNameValuePair("data1", resourceSync.buildUploadJson()));
        dataList.add(new BasicNameValuePair("data2", autoBookmarkSync.getDataString()));
        return dataList;
    }

    /**
     * Parses like dispatchUploadResponse but looks for tag 147 instead of 140 for the resource
     * part, and hands the parts to ProgressSyncThread, which sends no completion message.
     */
    public boolean dispatchDownloadResponse(String jsonData, Handler hand) {
        if (jsonData == null) {
            return false;
        }

        String shelfMenuJson = "";
        String resourceJson = "";
        String bookmarkJson = "";
        String[] splitData = BookApiUtils.split(jsonData, "}{");

        for (String current : splitData) {
            if (!current.startsWith("{")) {
                current = "{" + current;
            }

            if (!current.endsWith("}")) {
                current = current + "}";
            }

            if (current.indexOf("\"tag\":177") != -1) {
                shelfMenuJson = current;
            }

            if (current.indexOf("\"tag\":147") != -1) {
                resourceJson = current;
            }

            if (current.indexOf("\"tag\":153") != -1) {
                bookmarkJson = current;
            }
        }

        startSyncThread(shelfMenuJson, resourceJson, bookmarkJson, hand);
        return true;
    }
}
