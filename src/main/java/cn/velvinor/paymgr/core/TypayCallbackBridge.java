/*
 * ResultCallback that posts each result code and data to the activity's handler as a
 * TypayResultRunnable, moving the handling onto that handler's thread.
 */
package cn.velvinor.paymgr.core;

class TypayCallbackBridge implements ResultCallback {
    final TypayLauncher launcher;

    @Override
    public void onResult(int resultCode, String resultData) {
        launcher.activity.handler.post(new TypayResultRunnable(this, resultCode, resultData));
    }

    TypayCallbackBridge(TypayLauncher TypayLauncher) {
        super();
        launcher = TypayLauncher;
    }
}
