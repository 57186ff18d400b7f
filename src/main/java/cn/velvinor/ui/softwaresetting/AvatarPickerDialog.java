/*
 * Choice dialog whose selection switches the listener callbacks of the AccountSettingWebView it
 * holds.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;

import cn.velvinor.ui.ChoiceDialog;

class AvatarPickerDialog extends ChoiceDialog {
	
	AccountSettingWebView main;
	
    AvatarPickerDialog(
			AccountSettingWebView account, Context context, String text) {
		super(context, text);
		main = account;
	}

	@Override
    public void onItemSelected(int position) {
		// Position 1 reports the page as shown; every other position, including 0, reports it as
		// hidden.
		if(1 == position){
			main.listener.onPageShown();
		} else {
			main.listener.onPageHidden();
		}
    }
}
