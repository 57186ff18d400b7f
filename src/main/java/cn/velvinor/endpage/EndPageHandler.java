/*
 * Handles the end page's messages on the looper of the thread that creates it. Message 5446 is the
 * book-info response from loadBookInfo. Messages 5447 and 5448 download or open the similar book
 * at list position arg1. The response path parses bookInfo, fills the adapter from the parallel
 * similar-book arrays and binds the list; on failure it switches the page to its error state. Both
 * position cases read the arrays of the bookInfo that a 5446 response stored.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;

class EndPageHandler extends Handler {

    final EndPageFragment2 endPage;

    EndPageHandler(EndPageFragment2 endPage_arg0) {
        super();
        this.endPage = endPage_arg0;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 5446: // book info response
            try {
                // An arg1 of 1 marks a successful request. Any other value shows the error layout,
                // which holds the retry button.
                if (message.arg1 == 1) {
                    // A success with a null body hides the lists and the spinner but leaves the
                    // content visible and shows no error.
                    if (message.obj != null) {
                        endPage.bookInfo = BookApiUtils
                                .parseRecommendBooks(message.obj
                                        .toString());
                        // A null parse result leaves the loading layout showing.
                        if (endPage.bookInfo != null) {
                            endPage.loadingLayout.setVisibility(View.GONE);
                            // The per-book arrays are indexed in parallel with similarBookIds. A shorter
                            // array throws here and sends the page to the error state.
                            if (endPage.bookInfo.similarBookIds != null) {
                                endPage.bookList
                                        .setVisibility(View.VISIBLE);
                                endPage.listTitle.setVisibility(View.VISIBLE);
                                for (int i = 0; i < endPage.bookInfo.similarBookIds.length; i++) {
                                    BookListItem book = new BookListItem();
                                    book.name = endPage.bookInfo.similarBookNames[i];
                                    book.bookId = endPage.bookInfo.similarBookIds[i];
                                    book.cmBookId = endPage.bookInfo.similarLabIds[i];
                                    book.chapterId = endPage.bookInfo.similarFirstChapterIds[i];
                                    book.cmChapterId = endPage.bookInfo.similarFirstChapterLabIds[i];
                                    book.info = endPage.bookInfo.similarIncipits[i];
                                    book.author = endPage.bookInfo.similarAuthors[i];
                                    book.order = endPage.bookInfo.similarFirstChapterOrders[i];
                                    String isAll = endPage.bookInfo.similarStatus[i];
                                    // similarStatus "1" is shown as finished; every other value is
                                    // shown as still serialising.
                                    if ("1".equals(isAll)) {
                                        book.category = BookTransformer.endMarker;
                                    } else {
                                        book.category = BookTransformer.serializedMarker;
                                    }
                                    book.tagsText = endPage.bookInfo.similarCategories[i];
                                    book.defaultCoverRes = R.drawable.book_cover_default;
                                    book.coverPath = endPage.bookInfo.similarPreviewUrls[i];
                                    // Items are appended to the adapter, so a second successful
                                    // response adds to the items already there.
                                    endPage.bookAdapter.addItem(book);
                                }
                                // The listener array has one slot per adapter item, and every slot
                                // is left null.
                                View.OnClickListener[] listener = new View.OnClickListener[endPage.bookAdapter
                                        .getCount()];
                                endPage.bookList.bindBookAdapter(
                                        endPage.bookAdapter, listener);
                            }
                        }

                    } else {
                        endPage.bookList.setVisibility(View.GONE);
                        endPage.emptyText.setVisibility(View.GONE);
                        endPage.relatedList.setVisibility(View.GONE);
                        endPage.listTitle.setVisibility(View.GONE);
                        endPage.loadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    endPage.bookList.setVisibility(View.GONE);
                    endPage.emptyText.setVisibility(View.GONE);
                    endPage.relatedList.setVisibility(View.GONE);
                    endPage.listTitle.setVisibility(View.GONE);
                    endPage.loadingLayout.setVisibility(View.VISIBLE);
                    endPage.contentLayout.setVisibility(View.GONE);
                    endPage.errorLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                endPage.bookList.setVisibility(View.GONE);
                endPage.listTitle.setVisibility(View.GONE);
                endPage.emptyText.setVisibility(View.GONE);
                endPage.relatedList.setVisibility(View.GONE);
                endPage.loadingLayout.setVisibility(View.VISIBLE);
                endPage.contentLayout.setVisibility(View.GONE);
                endPage.errorLayout.setVisibility(View.VISIBLE);
            }
            break;
        // Requires a parsed bookInfo and an arg1 within its similar arrays. This case has no try,
        // so an out-of-range index throws out of handleMessage.
        case 5447: // download the book at position arg1
            BookInfo book = new BookInfo();
            book.name = endPage.bookInfo.similarBookNames[message.arg1];
            book.bookId = endPage.bookInfo.similarBookIds[message.arg1];
            book.chapterId = endPage.bookInfo.similarFirstChapterIds[message.arg1];
            book.cmBookId = endPage.bookInfo.similarLabIds[message.arg1];
            book.cmChapterId = endPage.bookInfo.similarFirstChapterLabIds[message.arg1];
            book.coverUrl = endPage.bookInfo.similarPreviewUrls[message.arg1];
            book.author = endPage.bookInfo.similarAuthors[message.arg1];
            // finishState takes the raw status string, while the list path maps the same value to
            // a marker.
            book.finishState = endPage.bookInfo.similarStatus[message.arg1];
            book.description = endPage.bookInfo.similarIncipits[message.arg1];
            book.label = endPage.bookInfo.similarCategories[message.arg1];
            endPage.downloadBook(book);
            break;
        case 5448: // open the book at position arg1
            // Opens the book from local storage with no chapter id. Nothing happens unless BookDao
            // holds a chapter list for it.
            endPage.openBookById(endPage.bookInfo.similarBookIds[message.arg1], null);
            break;
        }
    }
}
