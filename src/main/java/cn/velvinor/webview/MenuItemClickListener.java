/*
 * Item listener for a two-entry menu list. Position 0 calls onMenuFirstItem and position 1 calls
 * onMenuSecondItem; any other position is ignored.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final CustomClientToWeb web;

    MenuItemClickListener(CustomClientToWeb customClientToWeb) {
        web=customClientToWeb;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        if (arg2 == 0) {

            web.onMenuFirstItem();

        } else if (arg2 == 1) {
            web.onMenuSecondItem();
        }

    }
}
