/*
 * On click, builds an intent carrying only the shelf tab view's bookshelf-switch action and
 * broadcasts it from the member page's context, leaving the response to any receivers registered
 * for that action.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.view.View;

import cn.velvinor.maintab.view.ShelfTabView;

class ShelfBroadcastClickListener implements View.OnClickListener {
	final MemberPage memberPage;

	ShelfBroadcastClickListener(MemberPage memberPage) {
		this.memberPage = memberPage;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setAction(ShelfTabView.BOOKSHELF_SWITCH_ACTION);
		memberPage.context.sendBroadcast(intent);
	}
}
