/*
 * Closes the LoginHintFragment it was built with by calling its closePage on each click.
 */
package cn.velvinor.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LoginHintFragment fragment;

    CloseClickListener(LoginHintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closePage();
    }
}
