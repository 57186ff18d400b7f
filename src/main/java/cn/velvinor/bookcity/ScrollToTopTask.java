package cn.velvinor.bookcity;

import android.widget.ScrollView;

final class ScrollToTopTask implements Runnable {
    ScrollToTopTask(ScrollView scrollview) {
       scrollView = scrollview;
    }

    @Override
    public void run() {
        // 33 is View.FOCUS_UP, which pages the view up.
        scrollView.pageScroll(33);
    }

    final ScrollView scrollView;
}
