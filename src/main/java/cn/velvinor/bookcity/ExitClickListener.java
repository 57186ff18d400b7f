/*
 * Exits the whole app through the host activity of its LoginFailPage when clicked.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final LoginFailPage owner;
    ExitClickListener(LoginFailPage owner)
    {
        this.owner = owner;
    }
    public void onClick(View v) {
        owner.hostActivity.exitApp();
    }
}
