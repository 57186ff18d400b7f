/*
 * On click, starts a new thread that sends empty message 103 to the owner menu's mHandler.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class Menu103ClickListener implements View.OnClickListener {
    final ReaderMenu owner;

    Menu103ClickListener(ReaderMenu menu) {
        owner = menu;
    }

    @Override
    public void onClick(View v) {
        new SendMessage103Thread(this).start();
    }
}
