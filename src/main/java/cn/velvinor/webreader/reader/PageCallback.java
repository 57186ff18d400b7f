/*
 * Declares two notifications: one when a page becomes ready, one when it changes.
 */
package cn.velvinor.webreader.reader;

public interface PageCallback {

    void onPageReady();
    void onPageChanged();
}
