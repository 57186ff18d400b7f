/*
 * Closes the menu first, then opens the quick recharge screen from the host activity with "reader"
 * as its source.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class RechargeClickListener implements View.OnClickListener {

    final WebReaderMenuFragment owner;

    RechargeClickListener(WebReaderMenuFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.closePage();
        RechargeActivityQuick.open(owner.hostActivity, "reader");
    }
}
