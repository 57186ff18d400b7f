package cn.velvinor.ui;

import android.view.ViewGroup;

import cn.velvinor.iyd.ScreenUtil;

/**
 * Runs on the UI thread after LayoutWidthThread's delay and gives the catalogue title the screen
 * width minus twice the action button's width minus 20.
 */
class LayoutWidthRunnable implements Runnable {
    final LayoutWidthThread thread;

    LayoutWidthRunnable(LayoutWidthThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        ScreenUtil.init(thread.fragment.getActivity());
        final int buttonWidth = thread.fragment.actionButton.getWidth();
        // For example 720 - 2*150 - 20 = 400. A hidden button has width 0, and a narrow screen
        // gives a negative result; both leave the title unchanged.
        final int titleContainerWidth = ScreenUtil.getScreenWidth() - (buttonWidth * 2) - 20;
        if (titleContainerWidth > 0 && buttonWidth > 0) {
            final ViewGroup.LayoutParams param = thread.fragment.titleText.getLayoutParams();
            param.width = titleContainerWidth;
            thread.fragment.titleText.setLayoutParams(param);
        }
    }
}
