/*
 * Removes member-shelf books from each local store: notes, the user's book and chapter rows,
 * reading records, cached chapter preferences, fee-type info and, if asked, the files on disk.
 * deleteBooks walks a selection and calls deleteBook once per entry, and each call runs its steps
 * in a fixed order on the caller's thread. Files of imported books go through clearLastBook, which
 * also clears the stored continue-reading entry. Other books have their url path removed
 * recursively. A DeleteResultHandler bound to this manager reads its dialog and callback whenever
 * it gets a message.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class MemberBookManager {

    private Context mContext;
    MemberShelfCallback callback;
    /**
     * Built during construction, so it is bound to the looper of the thread that creates this
     * manager.
     */
    private Handler handler = new DeleteResultHandler(this);
	/**
	 * Read by DeleteResultHandler, so it must be set before that handler receives a message.
	 */
	LoadingDialog dialog;

    public MemberBookManager(Context mContext, MemberShelfCallback callback) {
        this.mContext = mContext;
		this.callback = callback;
	}

	/**
	 * 清除"继续阅读"中对原书的状态记录，并删除书籍文件
	 */
    private void clearLastBook(String bookId, String path) {
        // path is never null here because deleteBook builds it by concatenation. A missing stored
        // value gives null, which never equals it.
        if (path.equals(ReadingJoyApp.sysInfo.getString("lastBookpath", null))) {
            ReadingJoyApp.sysInfo.putString("lastBookpath", "");
            ReadingJoyApp.sysInfo.putString("lastBookname", "");
        }
		// An empty bookId skips file deletion but still clears a matching continue-reading entry.
		if (!bookId.equals("")) {
            deleteRecursively(path);
		}
	}

    /**
     * Depth-first: files are deleted first, then subdirectories recurse, then the emptied
     * directory itself. A null path or one that does not exist does nothing. If list() returns
     * null, the loop throws and the catch only prints the trace.
     */
    private void deleteRecursively(String path) {
        if (path != null) {
            try {
                File f = new File(path);
                if (f.exists()) {
				if (f.isDirectory()) {
					String[] names = f.list();
                        for (String name : names) {
                            File tmp = new File(path + "/" + name);
                            if (tmp.isDirectory()) {
                                deleteRecursively(path + "/" + name);
                            } else {
                                tmp.delete();
						}
					}
					// File.delete fails on a non-empty directory, so the directory is removed only
					// after its children.
					f.delete();
				} else if (f.isFile()) {
					f.delete();
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteBook(BookListInfo bookListInfo, boolean deleteFiles) {
        // 清理笔记、想法
        NoteManager2.getInstance().clearBookNotes(
                BookManager.getMemberBookDir(bookListInfo.bookId), true);
        NoteManager3.getInstance().deleteBook(bookListInfo.bookId);

        // Removes the same fixed file on every call, whichever book is deleted.
        FileUtil.deleteDir(new File(
                AppPaths.bijiDir + "/iydbiji.iyd"));

		// 清理数据库中的书籍记录
        BookDao2 bookDao = new BookDao2();
        bookDao.deleteBook(mContext, bookListInfo.bookId,
                UserPrefs.getUSER());
        bookDao.deleteChapters(mContext,
                bookListInfo.bookId, UserPrefs.getUSER());

        BookRecordManager.getInstance(mContext).deleteRecord(
                bookListInfo.bookId);

		// 清理缓存信息
        SharedPreferences preferences = mContext.getSharedPreferences("chapter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // For bookId "123" the keys are "member_chapter_md5_123" and "member_chapter_updated_123".
        String strChapter = "member_chapter_md5_" + bookListInfo.bookId;
        editor.putString(strChapter, "");
        String isUpdateChapter = "member_chapter_updated_"
                + bookListInfo.bookId;
        editor.putBoolean(isUpdateChapter, false);
        // commit writes synchronously, so the cleared values are stored before file deletion
        // starts.
        editor.commit();

        ReadingJoyApp.sysInfo.putString("feetypebookid_" + bookListInfo.bookId, "");
        if (deleteFiles) {
            try {
                // Imported books live at the book directory plus their name. Any other status uses
                // url as the path.
                if ("import".equals(bookListInfo.bookStatus)) {
                    String path = BookManager.getBookDir(bookListInfo.bookId) + bookListInfo.name;
                    clearLastBook(bookListInfo.bookId, path);
                } else {
                    deleteRecursively(bookListInfo.url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 清理笔记、想法
        NoteManager2.getInstance().clearBookNotes(
                BookManager.getMemberBookDir(bookListInfo.bookId), true);
    }

    /**
     * isSDCardExist is passed through as deleteFiles, so files are removed only when it is true. A
     * null or empty list returns before the shelf style is read.
     */
    public void deleteBooks(ArrayList<BookListInfo> selectList, boolean isSDCardExist) {
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        for (int i = 0; i < selectList.size(); ++i) {
            deleteBook(selectList.get(i), isSDCardExist);
        }
        ShelfStyle style = CloudSyncManager.getInstanceFromApp()
                .getSettingsSync().getShelfStyle();
        if (style == ShelfStyle.MODERN) {
        } else if(style == ShelfStyle.SOCIAL){
		}
	}
}
