/*
 * Handles message 32 for the recharge activity. It re-enables the submit view, hides the progress
 * bar, shows the hint, and then fills the hint from a BindInfo parsed from the message string. Any
 * exception thrown is caught and printed.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import cn.velvinor.service.client.BindInfo;

class ProductInfoHandler extends Handler {
    final RechargeActivity activity;

    ProductInfoHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch(message.what) {
            case 32:
                this.activity.submitView.setEnabled(true);
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.hintView.setVisibility(View.VISIBLE);
                // arg1 of 1 with a non-null obj means the data arrived. bindInfo is replaced
                // before parsing, so it holds the new object even when parse returns false.
                if(message.arg1 == 1 && message.obj != null) {
                    this.activity.bindInfo = new BindInfo();
                    if(this.activity.bindInfo.parse((String)message.obj)) {
                        this.activity.hintView.setText(this.activity.bindInfo.displayText);
                        return;
                    }

                    this.activity.hintView.setText("获取失败");
                    return;
                }

                // Any other arg1 or a null obj shows the same failure text ("获取失败") and then falls
                // through to default.
                this.activity.hintView.setText("获取失败");
            default:
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
