/*
 * Runs on the activity's handler and routes an order-query result. Code 0 passes the response to
 * handleOrderResponse, code 1 reports payment result 0, and any other code is dropped without
 * notifying the activity.
 */
package cn.velvinor.paymgr.core;

class MmResultRunnable implements Runnable {
    final MmCallbackBridge bridge;

    @Override
    public void run() {
        switch(resultCode) {
            case 0:
                bridge.outer.handleOrderResponse(resultData);
                break;
            case 1:
                bridge.outer.activity.dispatchPaymentResult(0);
                break;
            default:
                break;
        }
    }

    private final int resultCode;
    private final String resultData;

    MmResultRunnable(MmCallbackBridge MmCallbackBridge, int code, String data) {
        super();
        bridge = MmCallbackBridge;
        resultCode = code;
        resultData = data;
    }
}
