/*
 * Forwards a choice dialog's pick to the owner's callback: source 1 triggers onMenuFirstItem, and
 * any other number triggers onMenuSecondItem.
 */
package cn.velvinor.webview;

import android.content.Context;

import cn.velvinor.ui.ChoiceDialog;

class ImagePickerDialog extends ChoiceDialog {
	private final HybridWebPage owner;

	ImagePickerDialog(HybridWebPage owner, Context context, String btntxt) {
		super(context, btntxt);
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int source) {
		if (1 == source) {
			owner.callback.onMenuFirstItem();
		} else {
			owner.callback.onMenuSecondItem();
		}
	}
}
