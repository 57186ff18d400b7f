/*
 * Marks a book as read now by storing the current time in milliseconds as its date. It shows a
 * not-exist toast when the update returns -1, and saves the user record either way.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

public class ShelfBookRecorder {
	
	private Context mContext;
	/**
	 * The no-argument constructor binds it to the constructing thread's Looper, so that thread
	 * must have one.
	 */
	Handler handler = new Handler();
	
	public ShelfBookRecorder(Context context){
		mContext = context;
	}
	
	public void addBookRecord(String bookStrId){
		BookDao2 d = new BookDao2();
        if(d.updateDate(mContext, String.valueOf(System.currentTimeMillis()), bookStrId, UserPrefs.getUSER()) == -1 ){
       	 CustomToast.makeTextFromRes(R.string.common_hint_book_is_not_exist, Toast.LENGTH_LONG).show();
        }
        BookRecordManager.getInstance(mContext).saveUserRecord(bookStrId);
	}
	
	
	//添加阅读中标记
	public void addBookRecordWithFlag(String bookStrId){
		BookDao2 d = new BookDao2();
        // Also passes "1" as the reading flag along with the timestamp.
        if(d.updateDateAndRead(mContext, String.valueOf(System.currentTimeMillis()), "1", bookStrId, UserPrefs.getUSER()) == -1 ){
	       	 CustomToast.makeTextFromRes(R.string.common_hint_book_is_not_exist, Toast.LENGTH_LONG).show();
	        }
	        BookRecordManager.getInstance(mContext).saveUserRecord(bookStrId);
	}
	
	
	public void refresh(){
		
	}


}
