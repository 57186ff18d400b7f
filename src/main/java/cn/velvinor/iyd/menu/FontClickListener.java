/*
 * Passes -1 to the reader's orientation lock when a reader is attached, then re-selects the
 * text-size button group at once. Half a second later FontDelayRunnable re-derives which
 * page-related buttons are enabled. The delayed step is skipped when the fragment has no book
 * view.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class FontClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    FontClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (fragment.reader != null) {
            fragment.reader.setOrientationLock(-1);
        }
        fragment.refreshTextSizeButtons();
        if (fragment.bookView != null) {
            fragment.bookView.postDelayed(new FontDelayRunnable(this), 500);
        }
    }
}
