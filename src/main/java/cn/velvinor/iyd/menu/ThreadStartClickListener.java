/*
 * Each click starts a new SendMessage101Thread and hands it this listener, whose owner field holds
 * the ReaderMenu.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class ThreadStartClickListener implements View.OnClickListener {
    final ReaderMenu owner;

    ThreadStartClickListener(ReaderMenu owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        new SendMessage101Thread(this).start();
    }
}
