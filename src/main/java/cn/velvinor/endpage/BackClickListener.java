/*
 * Click listener that closes the end page by calling closePage on the fragment it was given.
 */
package cn.velvinor.endpage;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EndPageFragment fragment;

    BackClickListener(EndPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closePage();
    }
}
