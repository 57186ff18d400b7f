/*
 * Removes books from the shelf and from every related local store, behind a progress dialog.
 * deleteBooks shows the dialog and starts a DataLoader with the list. DeleteResultHandler, held in
 * handler, closes the dialog and refreshes the shelf when it gets a message. For each book,
 * deleteBookList runs deleteBook, which clears the chapter cache, notes, both book tables, shelf
 * entries, reading records and per-book preferences, and files when asked. It then runs
 * recordDeletion to queue the change for cloud sync.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserPrefs;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Manage the book data
 */
public class DataHost {
	Context mContext;
	ComBinedBookShelfView shelfView;

	/**
	 * DeleteResultHandler dismisses this without a null check, so it has to be set by deleteBooks
	 * before that handler gets a message.
	 */
	LoadingDialog progressDialog;

	Handler handler = new DeleteResultHandler(this);

	public DataHost(Context context, ComBinedBookShelfView shelfView) {
		this.mContext = context;
		this.shelfView = shelfView;
	}

	/**
	 * Blanks the remembered last-read path and name when they point at filepath. The file or
	 * folder is deleted only when bookid is non-empty.
	 */
	private void clearLastBookAndDelete(String bookid, String filepath) {
		if (filepath.equals(ReadingJoyApp.sysInfo.getString("lastBookpath", null))) {
			ReadingJoyApp.sysInfo.putString("lastBookpath", "");
			ReadingJoyApp.sysInfo.putString("lastBookname", "");
		}

		if (!bookid.equals("")) {
			deleteRecursively(filepath);
		}
	}

	/**
	 * Each child file is deleted and each child directory is recursed before the directory itself,
	 * because File.delete fails on a non-empty directory. A null or missing path does nothing, and
	 * any exception is only printed.
	 */
	private void deleteRecursively(String fileOrDir) {
		try {
			if (fileOrDir != null) {
				File file = new File(fileOrDir);
				if (file.exists()) {
					if (file.isDirectory()) {
						String[] children = file.list();
						for (String child : children) {
							File temp = new File(fileOrDir + "/" + child);
							if (temp.isDirectory()) {
								deleteRecursively(fileOrDir + "/" + child);
							} else {
								temp.delete();
							}
						}
						file.delete();
					} else if (file.isFile()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns as soon as the dialog is shown; the deletion runs in the started DataLoader.
	 */
	public void deleteBooks(final ArrayList list, final boolean deleteFiles) {
		progressDialog = LoadingDialog.create(mContext, "删除中,请稍后...");
		progressDialog.show();
		new DataLoader(this, list, deleteFiles).start();
	}

	/**
	 * Removes the book from every local store and the cloud chapter cache. Files on disk are
	 * deleted only when deleteFiles is true.
	 */
	public void deleteBook(BookListInfo book, boolean deleteFiles) {
		// For ids with a hyphen, cached chapters are removed by path: the UMD cache path, built
		// from name and size, for .umd urls, else the url. Other ids are removed by the id.
		if (book.bookId.contains("-")) {
			String bookname = null;
			if (book.url.toLowerCase().endsWith(".umd")) {
				// umd特殊处理
				bookname = BookManager.getUmdCachePath(book.name, book.size);
			} else {
				bookname = book.url;
			}
			new CloudUtils().removeChapter(bookname, mContext);
		} else {
			new CloudUtils().removeChapter(book.bookId, mContext);
		}

		// 删除笔记
		NoteManager.getInstance().deleteAllByBook(book.url);
		File noteFile = new File(AppPaths.bijiDir
				+ "/iydbiji.iyd");
		FileUtil.deleteDir(noteFile);

		// 删除本地表
		BookDao bdao = new BookDao();
		bdao.deleteBook(mContext, book.bookId, UserPrefs.getUSER());
		bdao.deleteChapters(mContext, book.bookId, UserPrefs.getUSER());

		// 删除bookshelf中的表
		BookShelfManager.getInstance(mContext).removeBook(book.bookId);

		BookDao2 bdao2 = new BookDao2();
		bdao2.deleteBook(mContext, book.bookId, UserPrefs.getUSER());
		bdao2.deleteChapters(mContext, book.bookId, UserPrefs.getUSER());

		// Remove access logs
		BookRecordManager.getInstance(mContext).deleteRecord(book.bookId);

		// 更新是否更新目录状态
		SharedPreferences sp = mContext.getSharedPreferences("chapter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("chapter_md5_" + book.bookId, "");
		editor.putBoolean("chapter_updated_" + book.bookId, false);
		editor.commit();

		// 清除书籍价格类型
		ReadingJoyApp.sysInfo.putString("feetypebookid_" + book.bookId, "");

		if (deleteFiles) {
			try {
				// Imported books sit at the book directory plus their name and may be the
				// remembered last book. Other books are removed at their url.
				if ("import".equals(book.bookStatus)) {
					// 导入的书籍，清除上次阅读
					clearLastBookAndDelete(book.bookId, BookManager.getBookDir(book.bookId)
							+ book.name);
				} else {
					deleteRecursively(book.url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void deleteBookList(ArrayList list, boolean deleteFiles) {
		// A null or empty list does nothing.
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				deleteBook((BookListInfo) list.get(i), deleteFiles);
				if (list.get(i) == null) {
					return;
				}
				recordDeletion(((BookListInfo) list.get(i)).bookId, ((BookListInfo) list.get(i)).name, 1);
			}

			ShelfStyle shelfStyle = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
			if (shelfStyle != ShelfStyle.MODERN && shelfStyle == ShelfStyle.SOCIAL) {
			}
		}
	}

	/**
	 * If the book already has a sync record, only a "fav" record is removed and nothing new is
	 * saved. Otherwise a "del" record with bookType as its sort id is saved. Either way a sync
	 * retry is scheduled.
	 */
	public void recordDeletion(String bookId, String bookName, int bookType) {
		BookSyncManager bsm = new BookSyncManager(mContext);
		CloudResourceInfo action = bsm.findActionRecord(bookId);

		if (action != null) {
			if ("fav".equals(action.category)) {
				CloudDao.getInstance().deleteResource(bookId);
			}
		} else {
			CloudResourceInfo recorder = new CloudResourceInfo();
			recorder.resourceId = bookId;
			recorder.resourceName = bookName;
			recorder.category = "del";
			recorder.sortId = bookType;
			CloudDao.getInstance().saveResource(recorder);
		}

		CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
	}
}
