/*
 * Switches the book action popup into rename mode. It hides the title, the edit button and the
 * info panel, shows the editor prefilled with the current title, and shows the confirm button.
 */
package cn.velvinor.ui.member;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {
 	final BookActionPopup actionPopup;

	EditModeClickListener(BookActionPopup l) {
		this.actionPopup = l;
	}

	@Override
	public void onClick(View v) {
		actionPopup.editButton.setVisibility(View.GONE);
		actionPopup.titleView.setVisibility(View.GONE);
		actionPopup.editLayout.setVisibility(View.VISIBLE);
		actionPopup.contentLayout.setVisibility(View.GONE);
		actionPopup.nameEdit.setText(actionPopup.titleView.getText());
		actionPopup.confirmButton.setVisibility(View.VISIBLE);
	}
}
