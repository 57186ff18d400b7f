/*
 * Holder of payment settings tied to an IydpayActivity. The constructor sets retryCount 30,
 * enabled true, mode "immediate", pollIntervalSec 60, timeoutSec 1800 and status "fail"; every
 * other field keeps Java's default of null, 0 or false.
 */
package cn.velvinor.paymgr.core;

class PayConfig {
    final IydpayActivity activity;
    boolean flagL;
    boolean flagR;
    boolean flagF;
    double amount;
    String productName;
    String productId;
    String userId;
    String merchantId;
    String[] itemList;
    String[] itemList2;
    int count;
    String extendedMsg;
    String[] productIds;
    String[] tags;
    int payType;
    int retryCount;
    boolean enabled;
    String mode;
    int pollIntervalSec;
    int timeoutSec;
    String status;
    String payId;
    String[] names;
    String[] options;

    PayConfig(IydpayActivity IydpayActivity) {
        super();
        activity = IydpayActivity;
        retryCount = 30;
        enabled = true;
        mode = "immediate";
        pollIntervalSec = 60;
        timeoutSec = 1800;
        status = "fail";
    }
}
