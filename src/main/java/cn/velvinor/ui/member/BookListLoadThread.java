/*
 * Loads the current member's books on a worker thread and posts them, sorted by BookComparator, to
 * shelf.mHandler as a message with what = 1 and the list as obj. The selected tag "全部" loads every
 * book of the user; any other tag loads only that tag's books.
 */
package cn.velvinor.ui.member;

import android.os.Message;
import android.util.Log;

import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.user.UserPrefs;

import java.util.Collections;
import java.util.List;

class BookListLoadThread extends Thread {
	final MemberListViewShelf shelf;

    BookListLoadThread(MemberListViewShelf memberlistviewshelf)
    {
        super();
        shelf = memberlistviewshelf;
    }

    public void run()
    {
        String tag = UserPrefs.getCurMemberSelTag();
        List list = null;
        Log.e("tag", (new StringBuilder(String.valueOf(tag))).append("//////////").toString());
        BookDao2 bookdao2 = new BookDao2();
        if("全部".equalsIgnoreCase(tag))
            list = bookdao2.getBooksByUser(shelf.mContext, UserPrefs.getUSER());
        else{
            list = bookdao2.getBooksByTag(shelf.mContext, UserPrefs.getUSER(), tag);

        }
        // The list is sorted here, before it is posted, so the handler receives it already in its
        // final order.
        Collections.sort(list, new BookComparator());
        Message message = new Message();
        message.what = 1;
        message.obj = list;
        shelf.mHandler.sendMessage(message);
    }
}
