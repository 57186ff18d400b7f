package com.velvinor.readeriyd.format;

/**
 * Both methods are called on the background conversion thread, not the thread that started the
 * conversion.
 */
public interface ConversionListener {
    /**
     * Called when conversion process is under progress.
     *
     * @param progress Percentage of conversion progress, 0-100.
     */
    public void onProgress(int progress);

    /**
     * Called when conversion process is complete.
     *
     * @param errorCode The error code. 0 means
     *    conversion complete without errors,
     *    1 means an I/O execption occurred during
     *    conversion, 2 means the input parameters
     *    are invalid.
     *
     */
    public void onComplete(int errorCode);
}
