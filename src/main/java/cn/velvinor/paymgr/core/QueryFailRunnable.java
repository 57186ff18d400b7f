/*
 * Runnable that reports a failed query by passing null to the stored PayCallback, on whichever
 * thread runs it.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class QueryFailRunnable implements Runnable {
    final QueryThread owner;

    @Override
    public void run() {
        callback.onResult(null);
    }

    private final PayCallback callback;

    QueryFailRunnable(QueryThread queryThread, PayCallback payCallback) {
        super();
        owner = queryThread;
        callback = payCallback;
    }
}
