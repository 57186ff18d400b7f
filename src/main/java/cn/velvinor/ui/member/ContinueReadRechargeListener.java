/*
 * Subscription dialog for the last-read shelf. Confirming opens the quick-recharge member page
 * with the source key "member_shelf_continue", and cancelling does nothing. Every constructor
 * argument except the shelf is passed unchanged to BaseSubscriptionDialog.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.subscription.BaseSubscriptionDialog;

class ContinueReadRechargeListener extends BaseSubscriptionDialog {

	/**
	 * Provides the context that onConfirm uses to open the member page.
	 */
	final MemberLastReadListViewShelf listShelf;
	ContinueReadRechargeListener(MemberLastReadListViewShelf listShelf,
			Context context, View anchorView, String alertTitle,
			String content, boolean isShowCancel, boolean isShowRecharge,
			String fromKey) {
		super(context, anchorView, alertTitle, content, isShowCancel, isShowRecharge,
				fromKey);
		this.listShelf = listShelf;
	}

	@Override
	public void onConfirm(View view, boolean isSubscription) {
		RechargeActivityQuick.openMemberPage(listShelf.mContext, "member_shelf_continue");
	}

	@Override
	public void onCancel(View view, boolean isSubscription) {
		
	}

}
