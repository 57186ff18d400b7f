/*
 * Routes clicks from EndPageFragment's five buttons by comparing the clicked view with each button
 * field. Any exception thrown by the chosen action is printed and goes no further than this
 * listener.
 */
package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.user.UserPrefs;

class ButtonClickListener implements View.OnClickListener {
    final EndPageFragment fragment;

    ButtonClickListener(EndPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.equals(fragment.retryButton)) {
                fragment.loadBookInfo();
            } else if (v.equals(fragment.commentButton)) {
                fragment.openComment();
            } else if (v.equals(fragment.bookshelfButton)) {
                // Both navigation buttons clear the interrupted-in-reader preference before the
                // page is left.
                UserPrefs.setInterruptedInReader(false);
                fragment.goToBookshelf();
            } else if (v.equals(fragment.shareButton)) {
                fragment.share();
            } else if (v.equals(fragment.bookCityButton)) {
                UserPrefs.setInterruptedInReader(false);
                fragment.goToBookCity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
