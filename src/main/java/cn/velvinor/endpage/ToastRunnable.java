/*
 * Shows a long toast from str_cur_book_is_downloading; downloadBook runs it on the UI thread.
 */
package cn.velvinor.endpage;

import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ToastRunnable implements Runnable {
    final EndPageFragment fragment;

    ToastRunnable(EndPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CustomToast.makeTextFromRes(R.string.str_cur_book_is_downloading, Toast.LENGTH_LONG).show();
    }
}
