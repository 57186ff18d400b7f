/*
 * Callback that receives an integer result code together with its string data.
 */
package cn.velvinor.paymgr.core;

interface ResultCallback {
    void onResult(int resultCode, String resultData);
}
