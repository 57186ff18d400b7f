/*
 * Back button handler that finishes the whole reader activity, not only the menu.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final WebReaderMenuFragment owner;

    CloseClickListener(WebReaderMenuFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
