/*
 * Handles the member-shelf entry. A visible red dot is hidden and the "showMemberShelfRedPoint"
 * flag is saved as false. Then a MEMBER_SWITCH_ACTION broadcast is sent through the host's
 * context.
 */
package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.ShelfTabView;

class MemberShelfClickListener implements View.OnClickListener {
		final ShelfHost menu;

		MemberShelfClickListener(ShelfHost shelfHost) {
			this.menu = shelfHost;
		}

		@Override
		public void onClick(View v) {
			if(menu.redDot.getVisibility()==View.VISIBLE){
				menu.redDot.setVisibility(View.GONE);
				ReadingJoyApp.sysInfo.putBoolean("showMemberShelfRedPoint", false);
			}
			Intent intent = new Intent();
			intent.setAction(ShelfTabView.MEMBER_SWITCH_ACTION);
			menu.mContext.sendBroadcast(intent);
		}
	}
