/*
 * Runnable that shows a fixed Chinese message as a short CustomToast, with the same text on every
 * run.
 */
package cn.velvinor.ui;

import android.widget.Toast;

class FormatErrorToast implements Runnable {
    final BookActionListener owner;

    FormatErrorToast(BookActionListener someBookActionListener) {
        owner = someBookActionListener;
    }

    @Override
    public void run() {
        CustomToast.makeText("对不起，不支持该格式", Toast.LENGTH_SHORT).show();
    }
}
