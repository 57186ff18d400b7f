package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * When a finger lifts and the host holds a fragment tagged "TxtReaderCustomBg", it closes the
 * style page and pops the host's back stack.
 */
class StyleTouchListener implements View.OnTouchListener {
    final ReaderCustomStyleFragment owner;

    StyleTouchListener(ReaderCustomStyleFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.isCustomBgSet()) {
                owner.closePage();
                if (owner.getHostActivity() != null) {
                    owner.getHostActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
        // Returning true consumes every touch event, whether or not the page closes.
        return true;
    }
}
