/*
 * A subscription dialog shown from the member grid shelf. Confirming opens the quick recharge
 * member page with the shelf's context and the source tag "member_shelf_continue". Cancelling
 * takes no action in this class. The two booleans and the flag are passed to the base dialog
 * unchanged.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.subscription.BaseSubscriptionDialog;

class RechargeContinueDialog extends BaseSubscriptionDialog {
	final MemberGridViewShelf shelf;

	RechargeContinueDialog(MemberGridViewShelf shelf, Context context,
			View view, String promptType, String promptContent, boolean q,
			boolean z, String flag) {
		super(context, view, promptType, promptContent, q, z, flag);
		this.shelf = shelf;
	}

	@Override
	public void onConfirm(View view, boolean isAutopayment) {
		// shelf.mContext is what opens the page, not the dialog's own context argument.
		RechargeActivityQuick.openMemberPage(shelf.mContext, "member_shelf_continue");
	}

	@Override
	public void onCancel(View view, boolean z) {
	}
}
