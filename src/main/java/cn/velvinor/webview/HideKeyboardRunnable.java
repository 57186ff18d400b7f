/*
 * Hides the soft keyboard using the activity window's decor-view token. HIDE_IMPLICIT_ONLY leaves
 * a keyboard open if the user explicitly requested it.
 */
package cn.velvinor.webview;

import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {
    final CustomClientToWeb web;

    HideKeyboardRunnable(CustomClientToWeb web) {
        this.web = web;
    }

    @Override
    public void run() {
        web.inputManager.hideSoftInputFromWindow(web.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
