package cn.velvinor.bookcity;

import android.widget.ScrollView;

final class ScrollToTopTask implements Runnable {
    ScrollToTopTask(ScrollView scrollview) {
       scrollView = scrollview;
    }

    @Override
    public void run() {
        // 33 is View.FOCUS_UP, which scrolls the view to the top.
        scrollView.fullScroll(33);
    }

    final ScrollView scrollView;
}
