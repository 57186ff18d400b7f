/*
 * Handles a tap on the member shelf entry. While showMemberShelfRedPoint is true, the tap clears
 * that flag and refreshes the shelf once. Every tap also broadcasts the bookshelf switch action.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.ShelfTabView;
import cn.velvinor.ui.shelf.ShelfUtils;

class MemberRedPointClickListener implements View.OnClickListener {

	final MemberCardPage owner;
	final Context context;

	MemberRedPointClickListener(MemberCardPage owner,
			Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		if (ReadingJoyApp.sysInfo.getBoolean("showMemberShelfRedPoint",
				true)) {
			ReadingJoyApp.sysInfo.putBoolean("showMemberShelfRedPoint",
					false);
			ShelfUtils.notifyShelfRefresh(owner.mContext, false);
		}

		Intent intent = new Intent();
		intent.setAction(ShelfTabView.BOOKSHELF_SWITCH_ACTION);
		context.sendBroadcast(intent);
	}
}
