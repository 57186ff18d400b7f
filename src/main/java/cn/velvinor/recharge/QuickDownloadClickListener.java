/*
 * Click handler that broadcasts a download request for the current book with status 11, limited to
 * this app's own package, then reveals the tip text.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.view.View;

class QuickDownloadClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    QuickDownloadClickListener(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        intent.putExtra("bookId", activity.payInfo.bookId);
        intent.putExtra("status", 11);
        intent.setAction("action.cn.iyd.book.download");
        activity.sendBroadcast(intent);

        activity.tipText.setVisibility(View.VISIBLE);
        // If a result is on screen the user goes back to the selected channel; otherwise the quick
        // activity is closed.
        if (activity.resultShown) {
            activity.showChannel(activity.selectedChannel);
        } else {
            activity.close();
        }
    }
}
