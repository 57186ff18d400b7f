/*
 * Runnable that shows a short fixed-text toast on the owning SubscriptionTask's mContext whenever
 * it is run.
 */
package cn.velvinor.service.book;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UnsupportedFormatToast implements Runnable {
    final SubscriptionTask owner;

    UnsupportedFormatToast(SubscriptionTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        CustomToast.makeText(this.owner.mContext, "对不起，不支持该格式", Toast.LENGTH_SHORT).show();
    }
}
