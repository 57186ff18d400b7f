/*
 * Reacts to download status intents for the panel's book, reading the integer "status" extra
 * (default -1) and the book's stored info. Status 4 is a started download: it adds the sent book
 * to the shelf, notifies the current shelf view, stores any download id, refreshes the shelf,
 * shows a toast and closes the progress dialog. Status 0 is a finished one: non-EPUB books reload
 * their chapter list and jump to the saved reading position, then the book's cached fragment is
 * removed. Status 1 shows a failure toast and closes the dialog; other values do nothing.
 */
package cn.velvinor.ui.member.toc;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;
import com.velvinor.readeriyd.Annotation;

class StatusReceiver implements IntentCallback {
    final MemberTocPanel owner;

    StatusReceiver(MemberTocPanel owner) {
        this.owner = owner;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Loaded before the switch for every status but used only for the toast text; a null
        // result skips the toast.
        BookInfo bookInfo = owner.loadBookInfo(owner.bookId);
        switch (status) {
            case 4: {
                MemberUtil.addBookToShelf((BookInfo) intent.getSerializableExtra("bookInfo"));
                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.notifyDownload(owner.bookId);
                }
                long downloadId = intent.getLongExtra("downloadId", -1L);
                // -1 is the default when the extra is absent, so no id is saved in that case.
                if (downloadId != -1L) {
                    ShelfUtils.saveDownloadId(owner.context, owner.bookId, downloadId);
                }
                ShelfUtils.notifyShelfRefresh(owner.context, true);
                if (bookInfo != null) {
                    CustomToast.makeText(
                            FormatUtils.stringSprintf(owner.context.getString(R.string.str_download_start), bookInfo.name),
                            Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) owner.context).dismissProgressDialog();
                break;
            }

            case 0: {
                boolean isEpub = new BookReader(ReadingJoyApp.app, 1)
                        .isEpubBook(owner.bookId);
                if (!isEpub) {
                    try {
                        if (owner.bookView != null) {
                            // The record is read before reloadChapterList and applied after it, so
                            // the jump targets the reloaded list; any exception here is printed,
                            // and the cache removal below still runs.
                            Annotation annotation = owner.queryReadingRecord(owner.bookId, 1);
                            owner.bookView.reloadChapterList();
                            if (annotation != null) {
                                owner.bookView.jumpTo(annotation, true);
                            }
                            owner.bookView.setNeedRedraw(true);
                            owner.bookView.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((IydBaseActivity) owner.context).fragmentCache.remove(owner.bookId);
                break;
            }

            case 1:
                if (bookInfo != null) {
                    CustomToast.makeText(
                            FormatUtils.stringSprintf(owner.context.getString(R.string.str_download_fail), bookInfo.name),
                            Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) owner.context).dismissProgressDialog();
                break;
        }
    }
}
