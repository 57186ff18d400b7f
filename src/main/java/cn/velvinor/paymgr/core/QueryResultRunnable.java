/*
 * Runnable that delivers a query result string to the stored PayCallback unchanged, so the
 * callback runs on whichever thread executes it.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class QueryResultRunnable implements Runnable {
    final QueryThread owner;

    @Override
    public void run() {
        callback.onResult(result);
    }

    private final PayCallback callback;
    private final String result;

    QueryResultRunnable(QueryThread queryThread, PayCallback payCallback, String queryResult) {
        super();
        owner = queryThread;
        callback = payCallback;
        result = queryResult;
    }
}
