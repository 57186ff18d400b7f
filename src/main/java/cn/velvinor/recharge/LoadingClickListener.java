package cn.velvinor.recharge;

import android.view.View;

/**
 * The retry control puts the loading state back and asks for the data again.
 */
class LoadingClickListener implements View.OnClickListener {
    final RechargeActivity activity;

    LoadingClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.messageView.setText("加载中...");
        this.activity.loadingFrame.setVisibility(0);
        this.activity.loadingView.setVisibility(0);
        this.activity.retryButton.setVisibility(8);
        this.activity.listView.setVisibility(8);
        // The views are switched before the request so the list stays hidden until the new data
        // arrives.
        this.activity.requestData(false);
    }
}
