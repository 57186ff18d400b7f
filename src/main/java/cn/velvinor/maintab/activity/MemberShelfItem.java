/*
 * Subscription dialog whose confirm action opens the quick recharge member page with the source
 * tag "member_shelf". The checked state is ignored by both actions.
 */
package cn.velvinor.maintab.activity;

import android.content.Context;
import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.subscription.BaseSubscriptionDialog;

class MemberShelfItem extends BaseSubscriptionDialog {

    final MainTab owner;

    MemberShelfItem(MainTab owner, Context context, View contentView,
                    String title, String message, boolean cancelable,
                    boolean cancelTouchOut, String negativeText) {
        super(context, contentView, title, message, cancelable, cancelTouchOut, negativeText);
        this.owner = owner;
    }

    /**
     * Left empty, so cancelling adds nothing to what the base dialog already does.
     */
    @Override
    public void onCancel(View view, boolean checked) {
    }

    @Override
    public void onConfirm(View view, boolean checked) {
        RechargeActivityQuick.openMemberPage(owner, "member_shelf");
    }
}
