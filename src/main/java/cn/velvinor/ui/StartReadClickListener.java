/*
 * Handles the start-reading tap on a book detail page: it first broadcasts
 * cn.velvinor.closeactivity, then opens the book or starts downloading it. A set download flag
 * only shows a retry toast. Otherwise the book is looked up through BookDao2 for subscribed users
 * and through BookDao for others. It is opened only when a record exists, its status is not favor
 * and isBookFileValid accepts its file; in every other case a pending reference is set and the
 * download starts.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

class StartReadClickListener implements View.OnClickListener {

    final BookDetailFragment detailFragment;

    StartReadClickListener(BookDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("cn.velvinor.closeactivity");
        // setPackage limits delivery of the broadcast to receivers in this app.
        intent.setPackage(detailFragment.getActivity().getPackageName());
        detailFragment.getActivity().sendBroadcast(intent);


        if (BookDownLoadUtil.isFlagSet(detailFragment.bookId)) {
            // onClick already runs on the UI thread, so runOnUiThread shows the toast at once.
            detailFragment.getActivity().runOnUiThread(new ToastRunnable(this));
        } else {
            if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
                BookListInfo book = new BookDao2().getBook(detailFragment.activity, detailFragment.bookId, UserPrefs.getUSER());
                if (book != null
                        && !"favor".equals(book.bookStatus)
                        && detailFragment.isBookFileValid(book.url)) {
                    detailFragment.openBook(book.name, book.url, detailFragment.bookId);
                } else {
                    BookDetailFragment.setPendingBookId("ref=tab_jianjie_kaishiyuedu_");
                    detailFragment.startBookDownload();
                }
            } else {
                BookListInfo book = new BookDao().getBookByIdAndUser(detailFragment.activity, detailFragment.bookId, UserPrefs.getUSER());
                if (book != null
                        && !"favor".equals(book.bookStatus)
                        && detailFragment.isBookFileValid(book.url)) {
                    detailFragment.openBook(book.name, book.url, detailFragment.bookId);
                } else {
                    BookDetailFragment.setPendingBookId("ref=tab_jianjie_kaishiyuedu_");
                    detailFragment.startBookDownload();
                }
            }
        }
    }
}
