/*
 * Shows a short CustomToast made of the book's name followed by a fixed suffix. The text is built
 * only when run executes, so it uses book.name as it is at that time.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UploadToastRunnable implements Runnable {
    final ComBinedBookShelfView shelfView;
    final BookListInfo book;

    UploadToastRunnable(ComBinedBookShelfView view, BookListInfo book) {
        shelfView = view;
        this.book = book;
    }

    @Override
    public void run() {
        CustomToast
                .makeText(
                        (new StringBuilder())
                                .append(book.name)
                                .append(
                                        "\u6B63\u5728\u4E0A\u4F20")
                                .toString(), Toast.LENGTH_SHORT).show();
    }
}
