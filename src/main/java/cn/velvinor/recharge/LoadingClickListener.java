/*
 * Click handler that puts the recharge activity back into its loading state and reloads. It shows
 * the loading frame with a loading message, hides the retry button and the list, and then calls
 * requestData(false).
 */
package cn.velvinor.recharge;

import android.view.View;

class LoadingClickListener implements View.OnClickListener {
    final RechargeActivity activity;

    LoadingClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.messageView.setText("加载中...");
        this.activity.loadingFrame.setVisibility(View.VISIBLE);
        this.activity.loadingView.setVisibility(View.VISIBLE);
        this.activity.retryButton.setVisibility(View.GONE);
        this.activity.listView.setVisibility(View.GONE);
        this.activity.requestData(false);
    }
}
