/*
 * Subscription prompt shown from the list shelf: confirming opens the quick recharge member page
 * with the source label "member_shelf_continue", and cancelling does nothing here; the monthly
 * flag is ignored in both.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.subscription.BaseSubscriptionDialog;

class ShelfRechargeListener extends BaseSubscriptionDialog {
    final MemberListViewShelf shelf;

    ShelfRechargeListener(MemberListViewShelf memberListViewShelf, Context context, View view, String title, String message, boolean showCancel, boolean checked, String source) {
        super(context, view, title, message, showCancel, checked, source);
        this.shelf = memberListViewShelf;
    }

    public void onConfirm(View v, boolean isMonthly) {
        RechargeActivityQuick.openMemberPage(this.shelf.mContext, "member_shelf_continue");
    }

    public void onCancel(View v, boolean isMonthly) {
    }
}
