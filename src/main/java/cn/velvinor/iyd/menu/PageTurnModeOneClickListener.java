/*
 * Locks the reader's orientation to 0 when a reader exists and refreshes the text size buttons.
 * After 500 ms it refreshes the page buttons, posted through the book view.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class PageTurnModeOneClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 owner;

    PageTurnModeOneClickListener(ReaderMenuFragment2 reader) {
        owner = reader;
    }

    @Override
    public void onClick(View v) {
        if (owner.reader != null) {
            owner.reader.setOrientationLock(0);
        }
        owner.refreshTextSizeButtons();
        if (owner.bookView != null) {
            // Without a book view the delayed page-button refresh never happens.
            owner.bookView.postDelayed(new PageTurnModeOneDelayTask(this), 500);
        }
    }
}
