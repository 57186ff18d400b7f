/*
 * Forwards the tag chosen in the account popup to the header's switchUser, which stores it and
 * reloads the shelf.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.OnSelectListener;

class AccountSwitchCallback implements OnSelectListener {
	final AccountClickListener parent;

    AccountSwitchCallback(AccountClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onSelect(String tag) {
		parent.headerView.switchUser(tag);
	}
}
