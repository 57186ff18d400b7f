package cn.velvinor.paymgr;

/**
 * Receives the string result of a payment request (null when the request failed).
 */
public interface PayCallback {
    /**
     * When UserManager registers asynchronously, this is called on its worker thread.
     */
    void onResult(String result);
}
