/*
 * Receives the PayResult that handlePayResult builds for each handled result.
 */
package cn.velvinor.bookdownload.order;

public interface PayCallback {
    void onPayResult(PayResult payResult);
}
