/*
 * Runs a UMD conversion on a background thread, then passes the converter's error code to its
 * listener, if one is set.
 */
package com.velvinor.readeriyd.format;

/**
 * Thread for background UMD conversion work.
 *
 */
class ConvertThread extends Thread {
    private final String inputPath;

    final UmdConverter converter;

    ConvertThread(UmdConverter converter, String path) {
        this.converter = converter;
        inputPath = path;
    }

    @Override
    public void run() {
        // Both outcomes report converter.errorCode the same way, so the listener learns of success
        // or failure only from that code.
        if (converter.convert(inputPath)) {
            // With no listener attached, the result is not reported.
            if (converter.listener != null) {
                converter.listener.onComplete(converter.errorCode);
            }
        } else {
            if (converter.listener != null) {
                converter.listener.onComplete(converter.errorCode);
            }
        }
    }
}
