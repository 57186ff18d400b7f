/*
 * Runs on the activity's handler and routes an order-query result. Code 0 sends the response to
 * the launcher's handleOrderResponse, code 1 dispatches payment result 0, and other codes are
 * dropped without notifying the activity.
 */
package cn.velvinor.paymgr.core;

class TypayResultRunnable implements Runnable {
    final TypayCallbackBridge bridge;

    @Override
    public void run() {
        switch(resultCode) {
            case 0:
                bridge.launcher.handleOrderResponse(resultData);
                break;
            case 1:
                bridge.launcher.activity.dispatchPaymentResult(0);
                break;
            default:
                break;
        }
    }

    private final int resultCode;
    private final String resultData;

    TypayResultRunnable(TypayCallbackBridge TypayCallbackBridge, int code, String data) {
        super();
        bridge = TypayCallbackBridge;
        resultCode = code;
        resultData = data;
    }
}
