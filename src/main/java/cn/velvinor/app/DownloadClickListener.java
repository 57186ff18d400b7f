/*
 * Confirm handler for BookDialogFragment: when bookId is non-empty it broadcasts a download
 * request limited to this app's package, carrying status 13 and the id. In every case it then
 * dismisses the dialog.
 */
package cn.velvinor.app;

import android.content.Intent;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	
	final BookDialogFragment dialog;

	DownloadClickListener(BookDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.bookId!=null&&!dialog.bookId.equals(""))
		{//开始下载
			Intent intent = new Intent();
			intent.setPackage(dialog.getActivity().getPackageName());
			intent.putExtra("status", 13);
			intent.putExtra("bookId", dialog.bookId);
			intent.setAction("action.cn.iyd.book.download");
			ReadingJoyApp.getInstance().sendBroadcast(intent);
		}
		dialog.dismiss();
	}
}
