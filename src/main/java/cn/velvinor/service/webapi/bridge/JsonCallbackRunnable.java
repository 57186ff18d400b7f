/*
 * Posts a JSON payload back to a JavaScript callback through DownloadBridge.callbackToJs, encoding
 * it with FileUtils.encode first. The false argument is passed on every path.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.util.FileUtils;

class JsonCallbackRunnable implements Runnable {

    final String callbackId;

    final String json;

    final DownloadBridge owner;

    JsonCallbackRunnable(DownloadBridge bridge, String json, String callbackId) {
        this.owner = bridge;
        this.json = json;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        // A null payload is replaced by an empty JSON array, so the callback always receives an
        // encoded list.
        if (this.json != null) {
            this.owner.callbackToJs(callbackId, FileUtils.encode(json), false);
        } else {
            this.owner.callbackToJs(callbackId, FileUtils.encode("[]"), false);
        }
    }

}
