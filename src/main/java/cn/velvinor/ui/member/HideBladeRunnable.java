/*
 * Hides the shelf view's letter bar; posted to the UI thread while background loading builds rows.
 */
package cn.velvinor.ui.member;

import android.view.View;

class HideBladeRunnable implements Runnable {
    final MemberShelfView2 outer;

    HideBladeRunnable(MemberShelfView2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.letterBar.setVisibility(View.GONE);
    }
}
