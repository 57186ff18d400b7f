/*
 * Shows a bottom popup that asks the user to confirm deleting a member book, then removes the
 * book. Confirm calls removeBook. It clears notes, database rows, chapter cache keys and records
 * on the calling thread, then starts DeleteBookThread to delete files in the background. That
 * thread calls back into deleteImportedBook or deleteRecursively. Subclasses supply onBookRemoved,
 * which the confirm listener calls right after removeBook returns, so file deletion may still be
 * running at that point.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.user.UserPrefs;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;

public abstract class DeleteBookPopup {

	
	private TextView titleView;
	private TextView subtitleView;
	/**
	 * Read by DeleteConfirmListener, which passes its checked state to removeBook as removeCache.
	 */
	CheckBox keepCheckBox;
	private Button confirmButton;
	private Button cancelButton;
	private Context mContext;
	private BookListInfo book;
	/**
	 * Shared with both click listeners, which dismiss it before doing anything else.
	 */
	PopupWindow popupWindow;
	private MemberBookManager callback;


	public DeleteBookPopup(Context context ,BookListInfo book ,MemberBookManager callback){
		this.mContext = context;
		this.book = book;
		this.callback = callback;
		init();
	}

	/**
	 * Runs on DeleteBookThread. If tempPath is the last-opened book, the last-book prefs are
	 * cleared. The file is deleted only when bookPath is non-empty, so with bookPath "" only the
	 * prefs change.
	 */
	final void deleteImportedBook(String bookPath, final String tempPath) {
		if (tempPath
				.equals(ReadingJoyApp.sysInfo.getString("lastBookpath", null))) {
			ReadingJoyApp.sysInfo.putString("lastBookpath", "");
			ReadingJoyApp.sysInfo.putString("lastBookname", "");
		}
		if (!bookPath.equals("")) {
			deleteRecursively(tempPath);
		}
	}
	/**
	 * 删除书籍
	 * 
	 * @param removeCache 是否同时删除本地文件
	 */
	final void removeBook(boolean removeCache) {
		// bookId serves as the key for notes, the member dir, the database rows and the pref keys.
		// url is what the thread deletes for books that were not imported.
		String bookPath = book.bookId;
		String tempPath = book.url;
		String name = book.name;
		String bookType = book.bookStatus;
		int feeType = book.type;
		NoteManager2.getInstance().clearBookNotes(
				BookManager.getMemberBookDir(bookPath), true);
		NoteManager3.getInstance().deleteBook(bookPath);
		FileUtil.deleteDir(new File(AppPaths.bijiDir + "/iydbiji.iyd"));
		BookDao2 bookDao2 = new BookDao2();
		// 删除数据库
		bookDao2.deleteBook(mContext,
				book.bookId, UserPrefs.getUSER());
		// 把已经下载的章节信息也删除
		bookDao2.deleteChapters(mContext, book.bookId, UserPrefs.getUSER());
		BookRecordManager.getInstance(mContext).deleteRecord(book.bookId);
		// 删除章节列表缓存版本信息
		SharedPreferences chapter = mContext.getSharedPreferences("chapter",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = chapter.edit();
		// Keys are per book id, e.g. member_chapter_md5_42 for id 42. commit writes synchronously,
		// so the reset is stored before the thread starts.
		editor.putString("member_chapter_md5_" + bookPath, "");
		editor.putBoolean("member_chapter_updated_" + bookPath, false);
		editor.commit();
		ReadingJoyApp.sysInfo.putString("feetypebookid_" + bookPath, "");
		// Everything above runs on the caller's thread. Only the file deletion runs on the new
		// thread.
		Thread t = new DeleteBookThread(this, name, removeCache, bookType,
				bookPath, tempPath);
		t.start();
	}
	
	/**
	 * Deletes a file, or a directory tree depth-first. Children go before their parent because
	 * File.delete fails on a non-empty directory. Errors are printed and swallowed, so callers get
	 * no failure signal.
	 */
	final void deleteRecursively(String mFullPath) {
		try {
			// the media scan broadcast below is sent even for a null path
			if (mFullPath == null)
				return;
			File file = new File(mFullPath);
			if (file.exists()) {
				if (file.isDirectory()) {
					String[] arrays = file.list();
					for (int i = 0; i < arrays.length; i++) {
						File f = new File(mFullPath + "/" + arrays[i]);
						if (f.isDirectory()) {
							deleteRecursively(mFullPath + "/" + arrays[i]);
						} else {
							f.delete();
						}
					}
					file.delete();
				} else if (file.isFile()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Sent from finally, so it goes out whether deletion finished or threw. setPackage
			// limits delivery to this app, and a SecurityException while sending is printed and
			// ignored.
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + mFullPath));
			intent.setPackage(mContext.getPackageName());
			try {
				mContext.sendBroadcast(intent);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.memberbook_delete_popup, null);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.busbt_view_normal));
		titleView = (TextView) view.findViewById(R.id.delete_del_title);
		titleView.setTextColor(mContext.getResources().getColor(R.color.text_black));
		subtitleView = (TextView) view.findViewById(R.id.delete_del_subtitle);
		subtitleView.setTextColor(mContext.getResources().getColor(R.color.text_black));
		keepCheckBox = (CheckBox) view.findViewById(R.id.delete_del_checkBox);
		keepCheckBox.setTextColor(mContext.getResources().getColor(R.color.text_black));
		// Checked by default, so confirming without touching it also deletes the book's files.
		keepCheckBox.setChecked(true);
		confirmButton = (Button) view.findViewById(R.id.delete_del_confirm);
		cancelButton = (Button) view.findViewById(R.id.delete_del_cancel);
		view.findViewById(R.id.delete_del_line_1).setBackgroundColor(mContext.getResources().getColor(R.color.border_diver));
		confirmButton.setBackgroundResource(R.drawable.customdialog_yes_selector);
		cancelButton.setBackgroundResource(R.drawable.customdialog_no_selector);
	
		confirmButton.setOnClickListener(new DeleteConfirmListener(this));
		cancelButton.setOnClickListener(new DeleteCancelListener(this));
		// The true flag makes the popup focusable. Setting a background drawable is what lets
		// setOutsideTouchable dismiss it on outside taps.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.menushow);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}
	
	/**
	 * Anchors the popup to the bottom of view's window, raised by offeset pixels. A null view is
	 * ignored and nothing is shown.
	 */
	public void showAt(View view, int offeset){
		if(view != null) popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, offeset);
	}
	
	/**
	 * Called by the confirm listener immediately after removeBook has started the delete thread.
	 */
	public abstract void onBookRemoved();

}
