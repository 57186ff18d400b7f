/*
 * Detects the soft keyboard by comparing the root view's height with the watched view's height on
 * each global layout pass. When the gap exceeds a third of the threshold, the page's bottom bar is
 * hidden; otherwise it is shown again. The static NoteWebPage.keyboardShown flag ensures each open
 * or close transition is acted on only once.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Holds the last seen gap; because it starts at 0, a first layout pass whose gap is 0 is
     * skipped.
     */
    private int lastHeightDifferrence = 0;
    final NoteWebPage page;
    final int threshold;
    final View viewToMove;

    KeyboardLayoutListener(NoteWebPage page, View viewToMove, int threshold) {
        this.page = page;
        this.viewToMove = viewToMove;
        this.threshold = threshold;
    }

    @Override
    public void onGlobalLayout() {
        View rootView = this.viewToMove.getRootView();
        int heightDifferrence = rootView.getHeight() - this.viewToMove.getHeight();
        // Layout passes that leave the gap unchanged are ignored, so repeated layouts neither log
        // nor toggle anything.
        if (this.lastHeightDifferrence != heightDifferrence) {
            this.lastHeightDifferrence = heightDifferrence;
            // a large height difference means the soft keyboard is open
            if (heightDifferrence > this.threshold / 3) {
                this.page.logInfo("height diff----》" + heightDifferrence);
                if (!NoteWebPage.keyboardShown) {
                    this.page.logInfo("软键盘显示");
                    this.page.bottomBar.setVisibility(View.GONE);
                    NoteWebPage.keyboardShown = true;
                }
            } else {
                this.page.logInfo("height diff----》" + heightDifferrence);
                if (NoteWebPage.keyboardShown) {
                    this.page.logInfo("软键盘隐藏");
                    this.page.bottomBar.setVisibility(View.VISIBLE);
                    NoteWebPage.keyboardShown = false;
                }
            }
        }
    }
}
