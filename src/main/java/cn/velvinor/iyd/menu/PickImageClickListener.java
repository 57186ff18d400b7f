/*
 * Forwards a click to the fragment's pickImage, which opens the image picker with request code 22.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class PickImageClickListener implements View.OnClickListener {
    final ReaderCustomStyleFragment owner;

    PickImageClickListener(ReaderCustomStyleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.pickImage();
    }
}
