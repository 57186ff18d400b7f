/*
 * Puts the header's account arrow back to its normal image when the account popup closes, undoing
 * the pressed image set when it opened.
 */
package cn.velvinor.ui.shelf;

class AccountDismissListener implements android.widget.PopupWindow.OnDismissListener {
	final AccountClickListener parent;

    AccountDismissListener(AccountClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onDismiss() {
		parent.headerView.arrowIcon.setBackgroundResource(R.drawable.shelf_account_icon);
	}
}
