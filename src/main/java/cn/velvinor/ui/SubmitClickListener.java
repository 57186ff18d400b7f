/*
 * Handles the submit button of an InputPopup. Empty text only shows a toast. Otherwise the
 * keyboard and popup close, the loading dialog shows, and the text is posted as the content
 * parameter to the popup's buildUrl, with code 0.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SubmitClickListener implements View.OnClickListener {
	
	final InputPopup outer;
	
	SubmitClickListener(InputPopup inputPopup) {
		outer=inputPopup;
	}

	@Override
	public void onClick(View v) {
		String content = outer.inputField.getText().toString();
		// The toast goes through runOnUiThread, so mContext must be an Activity.
		if(content==null||content.equals("")) {
			((Activity)outer.mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomToast.makeText("内容不能为空",
							Toast.LENGTH_SHORT).show();
				}});
			return;
		}
		// The loading dialog is shown before the post, so PopupHandler can dismiss it when the
		// reply arrives.
		outer.hideKeyboard();
		outer.popup.dismiss();
		outer.loadingDialog.show();
		String url = outer.buildUrl();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content",content));
		outer.syncTask.postChecked(url, params,0);
	}}
