/*
 * Records a downloaded book or chapter on the user's shelf. saveBook checks its input, then
 * saveMeb hands the file to BookTransformer.startTransformFromFile with a SaveHandler. saveChapter
 * copies a PackageDownloadResult into a SaveInfo and hands it to BookTransformer.startTransform
 * with a ChapterSaveHandler. On success a handler calls addBookMeb, which either updates the
 * existing row through updateBookData or inserts a new row, a cm id mapping and a shelf entry.
 * Both entry points build their handler with the default Handler constructor, so they must run on
 * a thread that has a Looper.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookcity.SortItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.download2.PackageDownloadResult;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.user.UserPrefs;

public class BookSaver {

    /**
     * Acts only when a row for this book and user exists: it refreshes url, end status, author and
     * date, then re-adds the book to the shelf by id. If no row exists, nothing changes.
     */
    private void updateBookData(Context context, SaveInfo saveInfo, SaveResult result) {
        logDebug("updateBookData  start");

        logDebug("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR false");

        BookDao bookDao = new BookDao();
        BookListInfo bookList = bookDao.getSortedBookById(context, result.bookId, UserPrefs.getUSER());
        if (bookList != null) {
            logDebug("updateBookData  bookList != null");

            bookList.url = result.url;
            // bookInfo.status must not be null here; "全本" (book detail) or endMarker (shelf) maps to
            // endMarker and any other value maps to serializedMarker.
            if (saveInfo.bookInfo.status.equalsIgnoreCase("全本") || saveInfo.bookInfo.status.equals(BookTransformer.endMarker)) {
                bookList.bookStatus = BookTransformer.endMarker;
            } else {
                bookList.bookStatus = BookTransformer.serializedMarker;
            }
            bookList.author = saveInfo.bookInfo.author;

            bookList.date = System.currentTimeMillis();
            bookDao.updateBookMeta(context, UserPrefs.getUSER(), bookList);

            BookShelfManager.getInstance(context).addBookById(bookList.bookId);
        }

        logDebug("updateBookData  end");
    }

    private void saveMeb(Context context, SaveInfo saveInfo, SaveCallback callback, SaveResult result) {
        logDebug("saveMeb  start");

        // The handler binds to the calling thread's looper; it calls addBookMeb and the callback
        // when the transformer reports the outcome.
        Handler saveHandler = new SaveHandler(this, result, context, saveInfo, callback);

        explainSavebook(context, saveInfo.filePath, saveInfo, saveHandler, result);

        logDebug("saveMeb  end");
    }

    private void saveMebChapter(final Context context, final PackageDownloadResult downloadResult,
            SaveResult result, SaveCallback callback) {
        logDebug("saveMebChapter  start");

        BookTransformer transformer = new BookTransformer();

        SaveInfo saveInfo = new SaveInfo();
        saveInfo.bookId = downloadResult.bookId;
        saveInfo.cmBookId = downloadResult.cmBookId;
        saveInfo.chapterId = downloadResult.chapterId;
        saveInfo.cmChapterId = downloadResult.cmChapterId;

        saveInfo.bookInfo = downloadResult.bookInfo;

        saveInfo.filePath = downloadResult.fileName;
        // The package's whole-download flag becomes autoBuy, and its file name becomes the path to
        // transform.
        saveInfo.autoBuy = downloadResult.isDownloadAllChapter;
        saveInfo.order = downloadResult.order;

        Handler saveHandler = new ChapterSaveHandler(this, result, context, saveInfo, callback);

        transformer.startTransform(downloadResult, result, saveHandler);

        logDebug("saveMebChapter  end");
    }

    private void explainSavebook(final Context context, final String bookPath, final SaveInfo saveInfo,
            final Handler handler, final SaveResult result) {
        logDebug("explainSavebook  start");
        BookTransformer transformer = new BookTransformer();

        transformer.startTransformFromFile(bookPath, saveInfo, handler, result);

        logDebug("explainSavebook  end");
    }

    /**
     * Skips null and empty messages; the literal-first equals is null-safe.
     */
    final void logDebug(String message) {
        if (!"".equals(message) && message != null) {
            ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "BookSaver->" + message, false);
        }
    }

    /**
     * Three cases: with no bookInfo nothing is saved, an existing record is updated through
     * updateBookData, and otherwise a new row is built and inserted. The caller sets the success
     * status after this returns.
     */
    final void addBookMeb(Context context, SaveInfo saveInfo, SaveResult result) {
        logDebug("addBookMeb start");

        BookDao bookDao = null;
        BookListInfo bookList = null;

        if (saveInfo.bookInfo == null) {
            logDebug("addBookTxt saveInfo.bookInfo == null");
        } else if (new BookReader(context, 0).hasBookRecord(saveInfo.bookId)) {
            logDebug("addBookTxt new ManageBookAPI(context, saveInfo.workDir).isBookExist(saveInfo.bookId)");
            updateBookData(context, saveInfo, result);

        } else {
            String bookIcon = saveInfo.bookInfo.icon;

            bookList = new BookListInfo();
            bookList.bookId = saveInfo.bookId;
            bookList.name = saveInfo.bookInfo.name;
            bookList.author = saveInfo.bookInfo.author;

            // Same end or serialised mapping as updateBookData; the status must be non-null.
            if (saveInfo.bookInfo.status.equalsIgnoreCase("全本") || saveInfo.bookInfo.status.equals(BookTransformer.endMarker)) {
                bookList.bookStatus = BookTransformer.endMarker;
            } else {
                bookList.bookStatus = BookTransformer.serializedMarker;
            }

            bookList.description = saveInfo.bookInfo.description;
            bookList.sourceName = saveInfo.bookInfo.sourceName;
            bookList.state = 0;

            bookList.url = result.url;
            bookList.date = System.currentTimeMillis();
            // The sort letter comes from the first character of the name's pinyin: a pinyin
            // starting with "x" gives "X", and one starting with a digit gives "#".
            bookList.extraInfoC = PinyinUtil.toPinyin(bookList.name, 100);
            String sortString = bookList.extraInfoC.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                logDebug("addBookTxt sortString.matches(\"[A-Z]\")");
                bookList.sortLetter = sortString.toUpperCase();
            } else {
                logDebug("addBookTxt !sortString.matches(\"[A-Z]\")");
                bookList.sortLetter = "#";
            }

            bookList.rank = 0;
            bookList.icon = bookIcon;
            bookList.sortId = 1;
            bookList.size = 0;

            bookList.tag = "未分类";
            bookList.extraInfoA = "";

            bookDao = new BookDao();
            bookDao.insertBook(context, UserPrefs.getUSER(), bookList);

            // The mapping stores the book id in url and the cm book id in title.
            SortItem sortItem = new SortItem();
            sortItem.url = saveInfo.bookId;
            sortItem.title = saveInfo.cmBookId;
            bookDao.insertCmBookMapping(context, sortItem);

            // The shelf entry is added only after both database inserts.
            BookShelfManager.getInstance(context).insertLimited(bookList);

            logDebug("addBookMeb end");
        }
    }

    /**
     * Posting to the main looper lets the toast show whatever thread the save was started on.
     */
    private void showToast(Context context, final String errorCode) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new SaveToastTask(this, context, errorCode));
    }

    /**
     * A null context returns silently, with no toast and no flag change. Once saveInfo exists, an
     * empty file path or a missing callback also clears the book's stored boolean flag before the
     * toast.
     */
    public void saveBook(Context context, SaveInfo saveInfo, SaveCallback callback) {
        logDebug("saveBook  start");

        if (context == null) {
            logDebug("saveBook  context == null");
            return;
        }
        if (saveInfo == null) {
            showToast(context, "error:10086401");
            return;
        }

        if (TextUtils.isEmpty(saveInfo.filePath)) {
            BookDownLoadUtil.putBoolValue(saveInfo.bookId, false);
            showToast(context, "error:10086402");
            return;
        }

        if (callback == null) {
            BookDownLoadUtil.putBoolValue(saveInfo.bookId, false);
            showToast(context, "error:10086403");
            return;
        }

        // A fresh result per call is shared by the transformer and the handler, which sets its
        // status.
        SaveResult result = new SaveResult();

        saveMeb(context, saveInfo, callback, result);

        logDebug("saveBook  end");
    }

    /**
     * Checks less than saveBook: there is no file path check, and no flag is cleared on error.
     */
    public void saveChapter(Context context, PackageDownloadResult downloadResult, SaveCallback callback) {
        logDebug("saveChapter  start");

        if (context == null) {
            logDebug("saveBook  context == null");
            return;
        }
        if (downloadResult == null) {
            showToast(context, "error:10086401");
            return;
        }

        if (callback == null) {
            showToast(context, "error:10086403");
            return;
        }

        SaveResult result = new SaveResult();

        saveMebChapter(context, downloadResult, result, callback);

        logDebug("saveChapter  end");
    }

}
