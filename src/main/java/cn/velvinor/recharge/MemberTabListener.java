/*
 * Tab refresh callback: re-requests recharge info for the activity's current mType, and does
 * nothing while mType is null or empty.
 */
package cn.velvinor.recharge;

import android.text.TextUtils;

import cn.velvinor.tabview.view.TabCallback;

class MemberTabListener implements TabCallback {

    final RechargeActivityMember activity;

    MemberTabListener(RechargeActivityMember activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(activity.mType))
            activity.requestRechargeInfo(activity.mType);
    }
}
