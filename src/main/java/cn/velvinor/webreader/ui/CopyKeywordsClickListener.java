/*
 * Copies the reader view's current keywords to the system clipboard and shows a short confirmation
 * toast. With null or empty keywords it shows the activity's confirm dialog instead.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;

class CopyKeywordsClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	CopyKeywordsClickListener(WebReaderActivity wa) {
		super();
		activity = wa;
	}
	
	public void onClick(View view) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords())) {
			activity.showConfirmDialog();
		} else {
			// The clipboard service comes from the application object, so the call does not depend
			// on the clicked view's context.
			ClipboardManager cm = (ClipboardManager) ReadingJoyApp.app.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(activity.readerView.getKeywords());
			CustomToast.makeText("复制成功！", Toast.LENGTH_SHORT).show();
		}
	}

}
