package cn.velvinor.service.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;

/**
 * Reopens the book last read, at start-up. A book from the reading records opens through
 * BookReader; a shelf book opens by its file kind (PDF, EPUB, or the text reader), and a file of
 * another kind shows a toast. A shelf book whose file is gone is skipped.
 */
public class SubscriptionTask extends AsyncTask<BookListInfo, Void, BookListInfo> {
    final Context mContext;
    private final boolean isRecord;

    public SubscriptionTask(Context context, boolean isRecord) {
        this.mContext = context;
        this.isRecord = isRecord;
    }

    @Override
    protected BookListInfo doInBackground(BookListInfo... books) {
        // Called with no book, nothing opens.
        BookListInfo book = books.length > 0 ? books[0] : null;
        // Record books skip the file check because they open by id.
        if (book == null || isRecord) {
            return book;
        }
        // The file check runs here, off the UI thread. A missing url or file gives null, and
        // nothing opens.
        return book.url != null && new File(book.url).exists() ? book : null;
    }

    @Override
    protected void onPostExecute(BookListInfo book) {
        if (book == null) {
            return;
        }
        if (isRecord) {
            // Record books open by id only, so their url is not used.
            new BookReader(mContext, 0).readBook(book.bookId, null);
            return;
        }
        // Matches extensions in any case: "A.PDF" opens as PDF.
        String lower = book.url.toLowerCase();
        Intent intent;
        if (lower.endsWith(".pdf")) {
            intent = new Intent(mContext, MuPDFActivity.class);
        } else if (lower.endsWith(".epub")) {
            intent = new Intent(mContext, WebReaderActivity.class);
            intent.putExtra("webreader_bookid", book.bookId);
            intent.putExtra("work_dir", 0);
        } else if (lower.endsWith(".txt") || lower.endsWith(".umd") || lower.endsWith(".iyd")
                || new File(book.url).isDirectory()) {
            intent = new Intent(mContext, ReaderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bookname", book.name);
            bundle.putString("origin", "interior");
            bundle.putInt("work_dir", 0);
            bundle.putString("bookId", book.bookId);
            intent.putExtras(bundle);
        } else {
            new UnsupportedFormatToast(this).run();
            return;
        }
        // Every reader intent gets ACTION_VIEW with the book's url as data.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(book.url));
        mContext.startActivity(intent);
    }
}
