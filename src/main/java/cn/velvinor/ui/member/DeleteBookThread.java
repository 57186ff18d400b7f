/*
 * Deletes a removed book's files in the background for DeleteBookPopup.removeBook. It first clears
 * the last-opened book prefs if the name matches, then deletes files only when removeFile is true.
 * Any exception ends the thread quietly.
 */
package cn.velvinor.ui.member;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;

class DeleteBookThread extends Thread {
	final DeleteBookPopup popup;
	final String bookName;
	final boolean removeFile;
	final String action;
	final String path;
	final String url;

	DeleteBookThread(DeleteBookPopup popup, String bookName,
			boolean removeCache, String bookType, String bookPath,
			String bookTempPath) {
		this.popup = popup;
		this.bookName = bookName;
		this.removeFile = removeCache;
		this.action = bookType;
		this.path = bookPath;
		this.url = bookTempPath;
	}

	@Override
	public void run() {

		try {

			if (this.bookName
					.equals(ReadingJoyApp.sysInfo.getString("lastBookname",
							null))) {
				ReadingJoyApp.sysInfo.putString("lastBookpath", "");
				ReadingJoyApp.sysInfo.putString("lastBookname", "");
			}
			if (!removeFile)
				return;
		} catch (Exception e) {
			return;
		}

		try {

			// For imported books the file is bookName inside BookManager.getBookDir(path), e.g.
			// that dir plus "a.txt". Other books are deleted at url.
			if ("import".equals(action)) {

				String bookPath = BookManager.getBookDir(path);
				popup.deleteImportedBook(path, bookPath + bookName);
			} else {

				popup.deleteRecursively(url);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
