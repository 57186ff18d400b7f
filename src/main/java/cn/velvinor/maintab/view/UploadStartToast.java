/*
 * Runnable that shows a short toast with the book's name and an uploading message. Unlike the
 * success and failure toasts, it does not clear the shelf's pending url state.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UploadStartToast implements Runnable {

    final BookShelfView shelfView;
    final BookListInfo book;

    UploadStartToast(BookShelfView shelfView, BookListInfo book) {
        this.shelfView = shelfView;
        this.book = book;
    }

    @Override
    public void run() {
        CustomToast.makeText(book.name + "正在上传", Toast.LENGTH_SHORT).show();
    }
}
