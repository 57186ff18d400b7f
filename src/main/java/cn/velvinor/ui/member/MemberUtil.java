/*
 * Small static helpers for the member shelf. getFileIcon picks a shelf icon from the book url's
 * extension and status. The selector builders return StateListDrawables for checked or pressed
 * states. Download ids are kept per bookId in the "MemberBookListDownloadId" preferences, where
 * save, read and clear-all share one file. addBookToShelf inserts a purchased book for the current
 * user only when it is absent, records it, and refreshes a visible shelf. notifyShelfRefresh
 * broadcasts a shelf refresh to any receiver of its action.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.user.UserPrefs;

import java.util.Locale;

public class MemberUtil {

    public static Drawable getFileIcon(Context mContext, BookListInfo bi) {
		Drawable icon = null;
		if (icon == null) {
			try {
				// Checks run in order and the first match wins, so images, then audio, video, html
				// and apk win over the status test below.
				if (bi.url.toLowerCase(Locale.getDefault()).endsWith(".png")
                        || bi.url.toLowerCase(Locale.getDefault()).endsWith(".jpg")
                        || bi.url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                    icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_image);
				} else if (bi.url.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                    icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_audio);
				} else if (bi.url.toLowerCase(Locale.getDefault()).endsWith(".mp4")
                        || bi.url.toLowerCase().endsWith(".rm")) {
                    icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_video);
				} else if (bi.url.toLowerCase(Locale.getDefault())
                        .endsWith("html")
                        || bi.url.toLowerCase().endsWith(".htm")) {
                    icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_html);
				} else if (bi.url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                    icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_apk);
				} else if (!bi.url.toLowerCase(Locale.getDefault()).endsWith(".txt")
                        && !bi.url.toLowerCase(Locale.getDefault()).endsWith(".epub")
                        && !bi.url.toLowerCase(Locale.getDefault()).endsWith(".pdf")
                        && !bi.url.toLowerCase(Locale.getDefault()).endsWith(".umd")
                        && !bi.url.toLowerCase(Locale.getDefault()).endsWith(".iyde")
                        && (mContext.getResources().getString(R.string.str_common_local)
										.equals(bi.bookStatus)
                        || "import".equals(bi.bookStatus))) {
					icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_txt);
				} else {
                    icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_default);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
                icon = mContext.getResources().getDrawable(R.drawable.shelf_icon_default);
			}
		}
		return icon;
	}

    /**
     * The minus sign marks "not checked", and both entries also require enabled, so a disabled
     * view matches neither state.
     */
    public static Drawable createCheckedSelector(Drawable normalDrawable,
                                                 Drawable checkedDrawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { -android.R.attr.state_checked,
						android.R.attr.state_enabled }, normalDrawable);
        selector.addState(new int[] { android.R.attr.state_checked,
						android.R.attr.state_enabled }, checkedDrawable);
		return selector;
	}

    public static StateListDrawable createPressedSelector(
			Context context, Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the pressed entry must come before
        // the empty set, which matches every state.
        selector.addState(new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled }, pressedDrawable);
        selector.addState(new int[] {}, normalDrawable);
		return selector;
	}


    /**
     * Later saves for the same bookId overwrite the earlier id. commit writes synchronously.
     */
    public static void saveDownloadId(Context mContext, String bookId, long downloadId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MemberBookListDownloadId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(bookId, downloadId);
        editor.commit();
    }

    public static void clearDownloadIds(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MemberBookListDownloadId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Receivers of "com.readingjoy.member_refresh_shelf" read the isDataChanged extra.
     */
    public static void notifyShelfRefresh(Context mContext, boolean isDataChanged) {
        Intent intent = new Intent();
        intent.setAction("com.readingjoy.member_refresh_shelf");
        intent.putExtra("isDataChanged", isDataChanged);
        mContext.sendBroadcast(intent);
    }

    /**
     * A null book, or one already stored for the current user, leaves the shelf unchanged.
     */
    public static void addBookToShelf(BookInfo book) {
        if (book != null) {
            BookDao2 bookDao = new BookDao2();
            BookListInfo existingBook = bookDao.getBook(ReadingJoyApp.app, book.bookId, UserPrefs.getUSER());

            if (existingBook == null) {
                BookListInfo bookListInfo = new BookListInfo();
                bookListInfo.bookId = book.bookId;
                bookListInfo.name = book.name;
                bookListInfo.author = book.author;
                // Marked as a purchased entry with "save" in place of a file url, at the top
                // sortId and uncategorised.
                bookListInfo.bookStatus = "buy";
                bookListInfo.state = 0;
                bookListInfo.url = "save";
                bookListInfo.date = System.currentTimeMillis();
                bookListInfo.rank = 0;
                bookListInfo.icon = book.icon;
                bookListInfo.description = book.description;
                bookListInfo.sourceName = book.sourceName;
                bookListInfo.sortId = 1;
                bookListInfo.tag = "未分类";
                bookListInfo.extraInfoC = PinyinUtil.toPinyin(bookListInfo.name, 100);
                bookListInfo.extraInfoA = "";
                // Sorting letter comes from the pinyin's first character. Pinyin "xiyouji" gives
                // "X", and one starting with "3" gives "#".
                String sortLetter = bookListInfo.extraInfoC.substring(0, 1).toUpperCase();
                if (sortLetter.matches("[A-Z]")) {
                    bookListInfo.sortLetter = sortLetter.toUpperCase();
                } else {
                    bookListInfo.sortLetter = "#";
                }
                bookListInfo.size = (long) 0;
                bookDao.insertBook(ReadingJoyApp.app, UserPrefs.getUSER(), bookListInfo);
                BookRecordManager.getInstance(ReadingJoyApp.app).insertRecord(bookListInfo);

                // Only a shelf view that currently exists is asked to reload.
                if (MemberShelfView.current != null) {
                	MemberShelfView.current.runRefreshTask();
				}
			}
		}
	}

    /**
     * Returns -1 when no id was saved for this bookId.
     */
    public static long getDownloadId(Context mContext, String bookId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MemberBookListDownloadId", Context.MODE_PRIVATE);
        long downloadId = sharedPreferences.getLong(bookId, -1);
        return downloadId;
    }
}
