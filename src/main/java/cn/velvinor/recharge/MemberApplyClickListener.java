/*
 * Click handler on the result screen that opens a fixed web page through the shared
 * WebPageLauncher and then ends the activity with codes 4098 and -1, the same codes
 * ResultRetryClickListener uses.
 */
package cn.velvinor.recharge;

import android.view.View;

import cn.velvinor.webview.WebPageLauncher;

class MemberApplyClickListener implements View.OnClickListener {

    final RechargeActivityResult activity;

    MemberApplyClickListener(RechargeActivityResult activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebPageLauncher.getInstance().open("http://s.reader.example/mobile/reader/bs/apply/member", true);
        activity.finishWithResult(4098, -1);

    }
}
