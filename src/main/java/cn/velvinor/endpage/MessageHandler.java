/*
 * Handles three message codes for EndPageFragment. Code 41 carries the book-detail reply requested
 * by loadBookInfo. Codes 11 and 10 carry an index into the parsed parallel arrays and call
 * openLocalBook or downloadBook for that entry. A 41 reply is parsed into fragment.bookInfo, whose
 * arrays become BookListItem and BookGatherInfo rows bound to the two list layouts. Cases 10 and
 * 11 read fragment.bookInfo, so they depend on an earlier successful 41 reply.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvinor.bookcity.BookGatherInfo;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;

class MessageHandler extends Handler {
    final EndPageFragment fragment;

    MessageHandler(EndPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 41:
                try {
                    // arg1 of 1 is the only value treated as a received reply; every other value
                    // falls to the error view below.
                    int status = msg.arg1;
                    if (status == 1) {
                        Object object = msg.obj;
                        if (object != null) {
                            // The response text is parsed here; a null result shows the error view
                            // with the retry button.
                            fragment.bookInfo = BookApiUtils.parseBookDetail(msg.obj.toString());
                            if (fragment.bookInfo != null) {
                                fragment.loadingLayout.setVisibility(View.GONE);
                                // bookIds sets the loop length, so every other book array needs at
                                // least as many entries. A shorter one throws
                                // ArrayIndexOutOfBoundsException, which the catch block turns into
                                // the error view.
                                if (fragment.bookInfo.bookIds != null) {
                                    fragment.bookList.setVisibility(View.VISIBLE);
                                    fragment.bookListTitle.setVisibility(View.VISIBLE);
                                    // 初始化书籍
                                    for (int i = 0; i < fragment.bookInfo.bookIds.length; i++) {
                                        BookListItem item = new BookListItem();
                                        item.name = fragment.bookInfo.bookNames[i];
                                        item.bookId = fragment.bookInfo.bookIds[i];
                                        item.info = fragment.bookInfo.bookInfos[i];
                                        item.author = fragment.bookInfo.bookAuthors[i];
                                        item.category = fragment.bookInfo.bookCategories[i];
                                        // Counts arrive as strings. A non-numeric value throws
                                        // NumberFormatException, and the catch block switches the
                                        // page to the error state, making the loading layout
                                        // visible again.
                                        item.chapterCount = Integer.parseInt(fragment.bookInfo.bookChapterCounts[i]);
                                        item.clickCount = Integer.parseInt(fragment.bookInfo.bookClickCounts[i]);
                                        item.viewCount = Integer.parseInt(fragment.bookInfo.bookViewCounts[i]);
                                        item.tagsText = fragment.bookInfo.bookTags[i];
                                        item.defaultCoverRes = R.drawable.book_cover_default;
                                        item.coverPath = fragment.bookInfo.bookCoverUrls[i];
                                        fragment.bookAdapter.addItem(item);
                                    }
                                    View.OnClickListener[] clicks = new View.OnClickListener[fragment.bookAdapter.getCount()];
                                    fragment.bookList.bindBookAdapter(fragment.bookAdapter, clicks);
                                }
                                // Gather rows follow the same pattern. gatherSourceNames sets the
                                // count, and the other gather arrays are read at the same index.
                                if (fragment.bookInfo.gatherSourceNames != null) {
                                    fragment.recommendTitle.setVisibility(View.VISIBLE);
                                    fragment.recommendList.setVisibility(View.VISIBLE);
                                    // 初始化Gather
                                    for (int i = 0; i < fragment.bookInfo.gatherSourceNames.length; i++) {
                                        BookGatherInfo gatherInfo = new BookGatherInfo();
                                        gatherInfo.sourceName = fragment.bookInfo.gatherSourceNames[i];
                                        gatherInfo.title = fragment.bookInfo.gatherTitles[i];
                                        gatherInfo.href = fragment.bookInfo.gatherHrefs[i];
                                        gatherInfo.desc = fragment.bookInfo.gatherDescs[i];
                                        gatherInfo.coverUrl = fragment.bookInfo.gatherCoverUrls[i];
                                        gatherInfo.bookCount = Integer.parseInt(fragment.bookInfo.gatherBookCounts[i]);
                                        fragment.recommendAdapter.addItem(gatherInfo);
                                    }
                                    int count = fragment.recommendAdapter.getCount();
                                    View.OnClickListener[] listeners = new View.OnClickListener[count];
                                    // This loop runs to the adapter's row count and reads
                                    // gatherHrefs at each position, so adapter rows and array
                                    // entries are matched by index.
                                    for (int i = 0; i < count; i++) {
                                        listeners[i] = new LinkHolder(fragment, fragment.bookInfo.gatherTitles[i], fragment.bookInfo.gatherHrefs[i]).createClickListener();
                                    }
                                    fragment.recommendList.bindGatherAdapter(fragment.recommendAdapter, listeners);
                                }
                            } else {
                                fragment.loadingLayout.setVisibility(View.VISIBLE);
                                fragment.contentLayout.setVisibility(View.GONE);
                                fragment.errorLayout.setVisibility(View.VISIBLE);
                            }
                            // A null parse result shows the error view with the retry button.
                            return;
                        } else {
                            // A success status without a body hides the lists and the loading
                            // layout but shows no error view, so contentLayout stays as
                            // loadBookInfo left it.
                            fragment.bookList.setVisibility(View.GONE);
                            fragment.recommendTitle.setVisibility(View.GONE);
                            fragment.recommendList.setVisibility(View.GONE);
                            fragment.bookListTitle.setVisibility(View.GONE);

                            fragment.loadingLayout.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        // Any status other than 1 shows the error layout, whose retry button calls
                        // loadBookInfo.
                        fragment.bookList.setVisibility(View.GONE);
                        fragment.recommendTitle.setVisibility(View.GONE);
                        fragment.recommendList.setVisibility(View.GONE);
                        fragment.bookListTitle.setVisibility(View.GONE);

                        fragment.loadingLayout.setVisibility(View.VISIBLE);
                        fragment.contentLayout.setVisibility(View.GONE);
                        fragment.errorLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.bookList.setVisibility(View.GONE);
                    fragment.bookListTitle.setVisibility(View.GONE);

                    fragment.recommendTitle.setVisibility(View.GONE);
                    fragment.recommendList.setVisibility(View.GONE);

                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                    fragment.contentLayout.setVisibility(View.GONE);
                    fragment.errorLayout.setVisibility(View.VISIBLE);
                }
                break;

            case 11: {
                // arg1 indexes fragment.bookInfo.bookIds, and the book opens from local storage
                // with no chapter id.
                int index = msg.arg1;
                fragment.openLocalBook(fragment.bookInfo.bookIds[index], null);
            }
            break;

            case 10: {
                int index = msg.arg1;
                // Copies one entry of the parallel arrays into a standalone BookInfo for
                // downloadBook; arg1 2 copies bookNames[2], bookIds[2] and so on. The counts stay
                // strings here, unlike the ints parsed in case 41.
                BookInfo bookInfo = new BookInfo();
                bookInfo.name = fragment.bookInfo.bookNames[index];
                bookInfo.bookId = fragment.bookInfo.bookIds[index];
                bookInfo.coverUrl = fragment.bookInfo.bookCoverUrls[index];
                bookInfo.author = fragment.bookInfo.bookAuthors[index];
                bookInfo.status = fragment.bookInfo.bookStatuses[index];
                bookInfo.category = fragment.bookInfo.bookCategories[index];
                bookInfo.info = fragment.bookInfo.bookInfos[index];
                bookInfo.tagsText = fragment.bookInfo.bookTags[index];
                bookInfo.clickCount = fragment.bookInfo.bookClickCounts[index];
                bookInfo.viewCount = fragment.bookInfo.bookViewCounts[index];
                bookInfo.chapterCount = fragment.bookInfo.bookChapterCounts[index];
                fragment.downloadBook(bookInfo);
                break;
            }
        }
    }
}
