package cn.velvinor.paymgr.core;

interface StatusListener {
    /**
     * Package-private, so only classes in paymgr.core can implement or call it.
     */
    void onStatus(int status, String message);
}
