/*
 * ResultCallback that moves each result onto the activity's handler thread by posting an
 * MmResultRunnable that carries the code and data.
 */
package cn.velvinor.paymgr.core;

class MmCallbackBridge implements ResultCallback {
    final MmPurchaseListener outer;

    @Override
    public void onResult(int resultCode, String resultData) {
        outer.activity.handler.post(new MmResultRunnable(this, resultCode, resultData));
    }

    MmCallbackBridge(MmPurchaseListener MmPurchaseListener) {
        super();
        outer = MmPurchaseListener;
    }
}
