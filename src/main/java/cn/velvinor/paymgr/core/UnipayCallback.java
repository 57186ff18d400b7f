/*
 * Implements interface c. Its method a logs all four arguments and maps flag to a payment result
 * for the activity: flag 1 dispatches 1, flag 3 dispatches -1, and any other flag dispatches 0.
 */
package cn.velvinor.paymgr.core;

class UnipayCallback implements com.unicom.dcLoader.c {
    final IydpayActivity activity;

    @Override
    public void a(String cpParam, int flag, int extraFlag, String extraInfo) {
        int result = 0;
        activity.logInfo((new StringBuilder(
                "Unipay result:flag="))
                .append(flag).append(" paycode=").append(cpParam).append(" flag2=").append(extraFlag)
                .append(" error=").append(extraInfo).toString());
        // extraFlag and extraInfo are only logged; the dispatched result depends on flag alone.
        switch (flag) {
            case 1:
                result = 1;
                break;

            case 3:
                result = -1;
                break;

            default:
                result = 0;
                break;
        }
        activity.dispatchPaymentResult(result);
    }

    UnipayCallback(IydpayActivity IydpayActivity) {
        super();
        activity = IydpayActivity;
    }
}
