/*
 * Static helpers for the download code. A private preferences file, "diskDownloadStatus", holds
 * one int status per file, keyed by the file path with the disk name appended. The other methods
 * check login per disk index, look up and add books for the current user, filter file types and
 * parse two date formats. DiskTransferLauncher writes 0 when a download is queued,
 * KingsoftDownloadThread writes 1 when it starts, and its callback writes -1 on completion or
 * error, so hasPendingDownload and resetPendingStatus only act on entries still at 0.
 */
package cn.velvinor.cloud.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookmarkHelper;
import cn.velvinor.user.UserPrefs;
import com.velvinor.kuaipansdk.openApi.KuaiPanSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DiskSyncUtils {
	
	public static void saveDownloadStatus(Context context, String filePath, int status, String diskName) {
		SharedPreferences pres=ReadingJoyApp.app.getSharedPreferences("diskDownloadStatus", context.MODE_PRIVATE);
		SharedPreferences.Editor editor=pres.edit();
		// Key example: path "/books/a.txt" with disk "jinshan" becomes "/books/a.txtjinshan". A
		// later save for the same pair overwrites that key, and commit writes synchronously.
		editor.putInt(filePath+diskName, status);
		editor.commit();
	}
	
	public static void clearDownloadStatus() {
		SharedPreferences pres=ReadingJoyApp.app.getSharedPreferences("diskDownloadStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=pres.edit();
		editor.clear();
		editor.commit();
	}
	
	public static int getDownloadStatus(String filePath, String diskName) {
		SharedPreferences pres=ReadingJoyApp.app.getSharedPreferences("diskDownloadStatus", Context.MODE_PRIVATE);
		// Returns -1 when no status was ever saved, which is the same value written after
		// completion or error.
		int statusValue=pres.getInt(filePath+diskName, -1);
		return statusValue;
	}
	
	public static boolean isBookExists(Context context, String bookId) {
		BookDao bookDao=new BookDao();
		BookListInfo existBook=bookDao.getBookByIdAndUser(context, bookId, UserPrefs.getUSER());
		return (existBook!=null);
	}
	
	public static boolean isDiskLoggedIn(int diskIndex) {
		boolean isAuthorized=false;
		// Index 0 checks for a non-empty stored access token string. Index 1 asks a freshly built
		// client, configured like the one in WeiboAuthManager.loginSina, through Gn. Index 2 asks
		// the shared KuaiPanSession. Any other index stays false.
		switch (diskIndex) {
		case 0:
			cn.velvinor.service.iydsys.PrefsWrapper pres=ReadingJoyApp.sysInfo;
			String accessToken=pres.getString("diskBaiduAccessToken", null);
			isAuthorized=!TextUtils.isEmpty(accessToken);
			break;
			
		case 1:
			com.c.b.c.n oauthConfig=new com.c.b.c.n("YOUR_APP_KEY", "YOUR_APP_SECRET");
			com.c.a.a_2 oauthClient=com.c.a.a_2.a(ReadingJoyApp.app, oauthConfig, com.c.b.c.q.VDISK);
			oauthClient.mj("https://api.weibo.com/oauth2/default.html");
			if (oauthClient.Gn()) {
				isAuthorized=true;
			}
			break;
			
		case 2:
			if (KuaiPanSession.getInstance(ReadingJoyApp.app).isAuthorized()) {
				isAuthorized=true;
			}
			break;
		}
		
		return isAuthorized;
	}
	
	public static void addToBookshelf(String bookId, Context context) {
		BookmarkHelper bookmarkHelper=new BookmarkHelper(context);
		BookActionListener bookActionListener=new BookActionListener(context, bookmarkHelper);
		
		BookDao bookDao=new BookDao();
		BookListInfo book=bookDao.getBookByIdAndUser(context, bookId, UserPrefs.getUSER());
		if (book!=null) {
			// Only a book already recorded for the current user is passed to handleBook; an
			// unknown id does nothing.
			bookActionListener.handleBook(book);
		}
	}
	
	public static boolean isSupportedBookFile(String fileName) {
		if (TextUtils.isEmpty(fileName)) return false;
		
		// The suffix check ignores case and surrounding whitespace, so " Book.EPUB " matches.
		// Names with any other extension, or none, return false.
		if (fileName.toLowerCase().trim().endsWith(".txt")||
			fileName.toLowerCase().trim().endsWith(".pdf")||
			fileName.toLowerCase().trim().endsWith(".epub")||
			fileName.toLowerCase().trim().endsWith(".umd")) {
			return true;
		}
		return false;
	}
	
	public static boolean hasPendingDownload(String diskName) {
		boolean pendingDownloadFlag=false;
		
		SharedPreferences pres=ReadingJoyApp.app.getSharedPreferences("diskDownloadStatus", Context.MODE_PRIVATE);
		Map<String, ?> allItems=pres.getAll();
		
		Set<? extends Map.Entry<String, ?>> entrySet=allItems.entrySet();
		for (Map.Entry<String, ?> entry:entrySet) {
			// Each stored value is cast to Integer, which holds while saveDownloadStatus is the
			// only writer of this file.
			int statusValue=((Integer)entry.getValue()).intValue();
			String filePath=entry.getKey();
			// endsWith matches the disk name appended to each key: "/a.txtjinshan" matches
			// "jinshan". The first status-0 match ends the scan.
			if (statusValue==0&&filePath.endsWith(diskName)) {
				pendingDownloadFlag=true;
				break;
			}
		}
		return pendingDownloadFlag;
	}
	
	public static void resetPendingStatus(String diskName) {
		SharedPreferences pres=ReadingJoyApp.app.getSharedPreferences("diskDownloadStatus", Context.MODE_PRIVATE);
		Map<String, ?> allItems=pres.getAll();
		SharedPreferences.Editor editor=pres.edit();
		
		Set<? extends Map.Entry<String, ?>> entrySet=allItems.entrySet();
		for (Map.Entry<String, ?> entry:entrySet) {
			int statusValue=((Integer)entry.getValue()).intValue();
			String filePath=entry.getKey();
			if (statusValue==0&&filePath.endsWith(diskName)) {
				// Only pending (0) entries for this disk go back to -1. They are queued in one
				// editor and written by the single commit after the loop.
				editor.putInt(entry.getKey(), -1);
			}
		}
		editor.commit();
	}
	
	public static long parseRfcDate(String dateString) {
		long timeValue=0;
		
		if (dateString!=null&&!dateString.equals("")) {
			// Parses RFC-style text with English day and month names and a numeric zone offset.
			// Null, empty or unparseable input yields 0; otherwise the result is epoch
			// milliseconds.
			SimpleDateFormat sdf=new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH);  
			Date parsedDate=null;
			
			try {
				parsedDate=sdf.parse(dateString);
			} catch (ParseException pe) {
			}
			
			if (parsedDate!=null) timeValue=parsedDate.getTime();
		}
		
		return timeValue;
	}
	
	public static long parseDateTime(String dateString) {
		long timeValue=0;
		
		if (dateString!=null&&!dateString.equals("")) {
			// Same contract for "yyyy-MM-dd HH:mm:ss" text: 0 on null, empty or parse failure,
			// otherwise epoch milliseconds.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date parsedDate=null;
			
			try {
				parsedDate=sdf.parse(dateString);
			} catch (ParseException pe) {
			}
			
			if (parsedDate!=null) timeValue=parsedDate.getTime();
		}
		
		return timeValue;
	}

}
