/*
 * Touch handler on the menu's root view. On finger release, if the fragment tagged "TxtReaderMore"
 * is present, it closes the page and then pops the activity's back stack. Any other release does
 * nothing, and every event is reported as handled.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuCloseTouchListener implements View.OnTouchListener {
    final ReaderMenuFragment2 fragment;

    MenuCloseTouchListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (fragment.isMoreMenuShown()) {
                fragment.closePage();
                if (fragment.getActivity() != null) {
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
        return true;
    }
}
