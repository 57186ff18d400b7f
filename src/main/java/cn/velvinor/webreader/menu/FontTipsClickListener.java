/*
 * Confirm-button handler for FontSettingsDialog, with two modes chosen by the dialog's style. In
 * font-tips mode it closes the page, may remember the choice per book, and queues every font URL
 * for download into the font directory. In any other mode it submits the typed error text.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.ui.WebReaderActivity;

class FontTipsClickListener implements View.OnClickListener {
	final FontSettingsDialog dialog;
	/**
	 * Error-type keys; only index 3 is read here, so the array needs at least four entries.
	 */
	final String menuKeys[];

	FontTipsClickListener(FontSettingsDialog fontsettingsdialog,
			String as[]) {
		dialog = fontsettingsdialog;
		menuKeys = as;
	}

	@Override
	public void onClick(View view) {
		if ("webreader_FontTips".equals(dialog.style)) {
			dialog.closePage();
			// The flag is stored under "webreader_FontTips" plus the book id, and only when the
			// box is ticked and the id is non-empty.
			if (dialog.includeInfoBox.isChecked()
					&& ((WebReaderActivity) dialog.activity).currentBook != null) {
				String bookId = ((WebReaderActivity) dialog.activity).currentBook
						.getBookId();
				if (bookId != null && !bookId.equals("")) {
					ReadingJoyApp.sysInfo.putBoolean("webreader_FontTips"
							+ bookId, true);
				}
			}
			// A null or empty font list ends the click after the page has been closed.
			if (dialog.fontList == null || dialog.fontList.size() == 0) {
				return;
			}
			for (int i = 0; i < dialog.fontList.size(); i++) {
				// Each URL gets its own DownloadCallback, and every one of them has this listener
				// as its parent.
				DownloadManager.getInstance(dialog.activity).addUrlTask(
						(String) dialog.fontList.get(i), BookManager.fontDir,
						new DownloadCallback(this));
			}

		} else {
			CharSequence charsequence = dialog.inputEdit
					.getEditableText();
			String errorString = charsequence.toString();

			// Empty text is rejected with a "content cannot be empty" toast, and nothing is sent.
			if (null != errorString && !errorString.equals("")) {
				dialog.reportError(menuKeys[3], errorString);
			} else {
				CustomToast.makeText("内容不能为空!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
