package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.util.FileUtils;

class JsonCallbackRunnable implements Runnable {

    final String callbackId;

    final String json;

    final DownloadBridge owner;

    /**
     * The arguments come in the order owner, json, callbackId.
     */
    JsonCallbackRunnable(DownloadBridge paramWidthAnimator, String paramString1, String paramString2) {
        this.owner = paramWidthAnimator;
        this.json = paramString1;
        this.callbackId = paramString2;
    }

    @Override
    public void run() {
        // A null result is sent as an encoded empty array, so JS always gets an array.
        if (this.json != null) {
            this.owner.callbackToJs(callbackId, FileUtils.encode(json), false);
        } else {
            this.owner.callbackToJs(callbackId, FileUtils.encode("[]"), false);
        }
    }

}
