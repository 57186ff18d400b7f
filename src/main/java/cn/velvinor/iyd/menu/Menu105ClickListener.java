/*
 * On click, starts a new thread that sends empty message 105 to the owner menu's mHandler.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class Menu105ClickListener implements View.OnClickListener {
    final ReaderMenu owner;

    Menu105ClickListener(ReaderMenu menu) {
        owner = menu;
    }

    @Override
    public void onClick(View v) {
        new SendMessage105Thread(this).start();
    }
}
