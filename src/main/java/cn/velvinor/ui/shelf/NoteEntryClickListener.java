/*
 * Routes the notes entry by the current user's subscription. Subscribers get a NotePopupMenu
 * dropped under the shelf's sync button; everyone else is sent to the NoteListActivity fragment.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.NotePopupMenu;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.NoteListActivity;

class NoteEntryClickListener implements View.OnClickListener {
	final NewGridViewShelf shelf;

	NoteEntryClickListener(NewGridViewShelf ngvShelf) {
		this.shelf = ngvShelf;
	}

	@Override
	public void onClick(View view) {
		SubscriptionInfo info = SubscriptionManager.readSubscription(UserPrefs
				.getUSER());
		// The unsubscribed path casts the shelf's context, so it must be an IydBaseActivity for
		// replaceFragment to be reached.
		if (info.subscribed) {
			NotePopupMenu popup = new NotePopupMenu(shelf.mContext);
			try {
				popup.getPopupWindow().showAsDropDown(shelf.syncButton);
			} catch (Exception e) {

			}
		} else {
			((IydBaseActivity) shelf.getContext()).replaceFragment(
					NoteListActivity.class, "fragment_note_list", true, null);
		}

	}
}
