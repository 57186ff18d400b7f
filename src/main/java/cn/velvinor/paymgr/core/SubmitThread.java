/*
 * Background thread that passes the stored callback, platform name, code address, module version
 * and price list to the owner backend's configureMerchant. Any exception is only printed and the
 * thread ends, after submit() has already returned true.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class SubmitThread extends Thread {
    final PaymentManager owner;

    @Override
    public void run() {
        try {
            owner.backend.configureMerchant(callback, platformName, codeAddress, moduleVersion, priceList);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private final PayCallback callback;
    private final String codeAddress;
    private final String moduleVersion;
    private final String platformName;
    private final String priceList;

    /**
     * The price list comes last here, although submit() receives it first.
     */
    SubmitThread(PaymentManager paymentManager, PayCallback payCallback, String platform, String address, String version, String prices) {
        super();
        owner = paymentManager;
        callback = payCallback;
        platformName = platform;
        codeAddress = address;
        moduleVersion = version;
        priceList = prices;
    }
}
