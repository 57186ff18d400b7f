/*
 * Opens locally stored books in the right reader. It looks up the current user's record through
 * BookDao or BookDao2, chosen by the static storage mode, and checks the files on disk. Urls
 * containing "/epub/" go to WebReaderActivity, urls ending in ".pdf" go to MuPDFActivity, and
 * anything else goes to ReaderActivity. Opening a book also stamps its record (date and rank) and
 * adds it to the shelf or the user record. The two-argument constructor sets both mContext and the
 * shared storage mode. The class can also start book downloads handled by DownloadListener2 and
 * open the comment screen.
 */
package cn.velvinor.service.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterInfo2;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.book.ChapterItem;
import cn.velvinor.webreader.book.BookLoader;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webview.CustomClientToWeb;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.velvinor.reader.book706741.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReader {
    /**
     * Static, so each two-argument constructor call resets it for every instance and for the
     * static methods. The value 1 selects BookDao2, the member directories and BookRecordManager;
     * any other value selects BookDao, the plain directories and BookShelfManager.
     */
    private static int storageMode;
    private DownloadBuilder downloadUtil;
    /**
     * Replaced on every downloadBook call; DownloadListener2 reads it through its owner when it
     * removes a finished record.
     */
    DownloadManager mDownloadManager;
    /**
     * Left null by the no-argument constructor. comment and the finish checks test it for null,
     * but the lookups and startActivity calls use it directly.
     */
    Context mContext;

    public BookReader() {
    }

    public BookReader(Context ctx, int workFolder) {
        this.mContext = ctx;
        storageMode = workFolder;
    }

    static {
        // Until a two-argument constructor runs, every lookup takes the BookDao path.
        storageMode = 0;
    }

    /**
     * Sets the stored record's date to the current time and its rank to 1, then writes it back.
     * Does nothing for a null or empty id or when the user has no record; each mode uses its own
     * query and update calls.
     */
    private void updateReadRecord(Context context, String bookId, String user) {
        if (bookId != null && !bookId.equals("")) {
            if (storageMode == 1) {
                BookDao2 bookDao2 = new BookDao2();
                BookListInfo normalBook = bookDao2.getBookByBookId(context, bookId, user);
                if (normalBook != null) {
                    normalBook.date = System.currentTimeMillis();
                    normalBook.rank = 1;
                    bookDao2.updateBook(context, user, normalBook);
                    return;
                }
                return;
            }
            BookDao bookDao = new BookDao();
            BookListInfo book = bookDao.getBookByIdAndUser(context, bookId, user);
            if (book != null) {
                book.date = System.currentTimeMillis();
                book.rank = 1;
                bookDao.updateBookMeta(context, user, book);
            }
        }
    }

    /**
     * Reads the fee type cached in sysInfo under "feetypebookid_" plus the id, e.g.
     * "feetypebookid_42". A missing, empty or non-numeric value such as "abc" yields 13.
     */
    public static int getFeeType(String bookId) {
        String feeType = ReadingJoyApp.sysInfo.getString("feetypebookid_" + bookId, null);
        if (feeType == null || feeType.equals("")) {
            return 13;
        }
        try {
            return Integer.valueOf(feeType).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 13;
        }
    }

    /**
     * Stores the current time in milliseconds, as a decimal string, as the book's date for the
     * current user. It then adds the id to the user record in mode 1, or to the shelf otherwise.
     */
    public static void recordBookOpen(Context context, String bookId) {
        if (storageMode == 1) {
            new BookDao2().updateDate(context, System.currentTimeMillis() + "", bookId, UserPrefs.getUSER());
            BookRecordManager.getInstance(context).saveUserRecord(bookId);
            return;
        }
        new BookDao().updateBookDate(context, System.currentTimeMillis() + "", bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(context).addBookById(bookId);
    }

    /**
     * Returns the icon field of the current user's record, not its url. Gives null when there is
     * no record or the lookup throws; the activity serves only as the query context.
     */
    public static String getBookLocalPath(WebReaderActivity webReaderActivity, String bookId) {
        String icon = null;
        String[] selectionArgs = new String[]{bookId, UserPrefs.getUSER()};
        BookListInfo normalBook;
        try {
            if (storageMode == 1) {
                normalBook = new BookDao2().getNormalBook(webReaderActivity, bookId, UserPrefs.getUSER());
            } else {
                normalBook = new BookDao().getSortedBookById(webReaderActivity, bookId, UserPrefs.getUSER());
            }
            if (normalBook != null) {
                icon = normalBook.icon;
            }
            return icon;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A directory counts only when it lists more than one entry, so a folder holding a single file
     * gives false. A plain path only has to exist, and a null or empty path gives false.
     */
    private boolean isFileComplete(String path) {
        if (path == null || path.equals("")) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            String[] list = file.list();
            return list != null && list.length > 1;
        } else {
            return file.exists();
        }
    }

    private static void logDebug(String str) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "ManageBookAPI " + str, false);
    }

    /**
     * Builds the jsonInfo string that CustomClientToWeb receives: screen settings, a comment-list
     * url carrying the book id and current user id as query parameters, a title, and a button that
     * calls the page function add_comment_book_discussion. Returns an empty string for a null or
     * empty id, or if any put throws.
     */
    private String buildCommentJson(String str) {
        String str2 = "";
        if (str == null || str.contentEquals("")) {
            return str2;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("screenId", "normal");
            jSONObject.put("screenType", "button");
            jSONObject.put("screenDel", "none");
            jSONObject.put("closeConf", "false");
            jSONObject.put("url", "http://forum.bookapp.example/v2/Comment/BookCommentList?book_id=" + str + "&user_id=" + UserPrefs.getUSER() + "&apikey=YOUR_API_KEY");
            jSONObject.put("closeStr", "");
            jSONObject.put("title", "评论");
            JSONArray jSONArray = new JSONArray();
            JSONObject buttonJson = new JSONObject();
            buttonJson.put("name", "写评论");
            buttonJson.put("type", "button");
            buttonJson.put("icon", "");
            buttonJson.put("jsFunc", "add_comment_book_discussion");
            // The button array holds exactly one entry, at index 0.
            jSONArray.put(0, buttonJson);
            jSONObject.put("buttons", jSONArray);
            return jSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return str2;
        }
    }

    /**
     * A null or empty path gives false without touching the file system.
     */
    private boolean fileExists(String path) {
        return (path == null || path.length() <= 0) ? false : new File(path).exists();
    }

    /**
     * The listener is registered before the enqueue so that no status change is missed. dir must
     * end with a separator, since the local file is dir + fileName.
     */
    public void downloadBook(String url, String fileName, int downloadType, String dir) {
        // A fresh manager is created on each call; the listener reaches it only through this
        // field, so a later call changes which manager removes this download's record.
        this.mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext.getPackageName());
        this.downloadUtil = new DownloadBuilder(this.mDownloadManager);
        // The listener receives fileName as its id and rebuilds the same dir plus fileName path
        // when it imports the file.
        this.mDownloadManager.registerListener(this.mContext, new DownloadListener2(this, downloadType, dir, fileName));
        this.downloadUtil.setUrl(url).setLocalFile(dir + fileName).enqueue("downloadBook", false);
    }

    /**
     * Resolves name and url from the current user's record, then hands off to startReader. A
     * missing record or a failed query leaves both null, and startReader still launches
     * ReaderActivity, only with no data or extras.
     */
    public void readBook(String bookId, String chapterId) {
        logDebug("readBook: start bookid = " + bookId + " chapterid = " + chapterId);
        String bookName;
        String bookUrl;
        BookListInfo normalBook;
        try {
            if (storageMode == 1) {
                normalBook = new BookDao2().getNormalBook(this.mContext, bookId, UserPrefs.getUSER());
            } else {
                normalBook = new BookDao().getSortedBookById(this.mContext, bookId, UserPrefs.getUSER());
            }
            if (normalBook != null) {
                bookName = normalBook.name;
                bookUrl = normalBook.url;
            } else {
                bookName = null;
                bookUrl = null;
            }
        } catch (Exception e) {
            bookName = null;
            bookUrl = null;
            e.printStackTrace();
        }
        startReader(bookUrl, bookName, bookId, chapterId);
        logDebug("readBook: end bookid = " + bookId + " chapterid = " + chapterId);
    }

    /**
     * When the chapter, by its cm chapter id, is in the chapter list with isDown 1, it closes any
     * ReaderActivity, reopens the book at that chapter and then closes a WebReaderActivity.
     * Returns true only in that case.
     */
    public boolean finishIfChapterRead(String bookId, String chapterId) {
        logDebug("mebChapterRead: start");
        // Chapter rows always come from BookDao, whatever the storage mode.
        List cmChapters = new BookDao().getCmChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        // A null or empty chapter id, or no chapter list, returns false before any scan.
        if (chapterId == null || chapterId.length() <= 0 || cmChapters == null) {
            logDebug("mebChapterRead: end");
            return false;
        }
        for (int i = 0; i < cmChapters.size(); i++) {
            ChapterInfo2 chapter = (ChapterInfo2) cmChapters.get(i);
            if (chapter.isDown == 1 && chapterId.equals(chapter.cmChapterId)) {
                // The calling ReaderActivity is finished before readBook starts a new one through
                // the same context.
                if (this.mContext != null && (this.mContext instanceof ReaderActivity)) {
                    logDebug("mebChapterRead: ((ReaderActivity) mContext).finish()");
                    ((ReaderActivity) this.mContext).finish();
                }
                readBook(bookId, chapterId);
                if (this.mContext != null && (this.mContext instanceof WebReaderActivity)) {
                    ((WebReaderActivity) this.mContext).finish();
                }
                return true;
            }
        }
        logDebug("mebChapterRead: end");
        return false;
    }

    /**
     * Checks for the chapter file at the mode's book directory plus the chapter id and ".iyd2";
     * e.g. chapter "12" gives dir + "12.iyd2". Empty ids give false.
     */
    public boolean isBookDownloaded(String bookId, String chapterId) {
        if (bookId == null || bookId.equals("") || chapterId == null || chapterId.equals("")) {
            return false;
        }
        return isFileComplete(storageMode == 1 ? BookManager.getMemberBookDir(bookId) + chapterId + ".iyd2" : BookManager.getBookDir(bookId) + chapterId + ".iyd2");
    }

    public void comment(String bookId) {
        // Silently does nothing for an empty id or a null context.
        if (bookId != null && !bookId.contentEquals("") && this.mContext != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("jsonInfo", buildCommentJson(bookId));
            intent.putExtras(bundle);
            intent.setClass(this.mContext, CustomClientToWeb.class);
            this.mContext.startActivity(intent);
        }
    }

    /**
     * Delegates to openBook; flag true asks for the chapter after chapterId.
     */
    public boolean readBook(String bookId, String chapterId, boolean flag) {
        return openBook(bookId, chapterId, flag);
    }

    /**
     * Picks the chapter to open, then dispatches by url, but only when the user has a record and
     * its file is ready. Returns false when the record or file is missing or anything throws.
     * Returns true once a branch has run, including the pdf branch when it only starts the library
     * download or waits for it.
     */
    public boolean openBook(String bookId, String chapterId, boolean flag) {
        try {
            boolean flag1 = true;
            // The items come from the epub loaded by getChapterList, and each one carries its own
            // filePath.
            List chapterList = getChapterList(bookId);
            String targetChapterId;
            boolean chapterFileMissing;
            if (chapterId != null && chapterId.length() > 0) {
                int chapterCount;
                if (chapterList != null)
                    chapterCount = chapterList.size();
                else
                    chapterCount = 0;
                int i = 0;
                // The loop ends one of three ways. Found with flag false: the target is that
                // chapter. Found with flag true and a next item: the target is the next chapter.
                // Found as the last item, or not found: the defaults below apply, the target stays
                // chapterId and missing is false.
                while (true) {
                    if (i < chapterCount) {
                        ChapterItem chapteritem = (ChapterItem) chapterList.get(i);
                        if (!chapterId.equals(chapteritem.chapterId)) {
                            i++;
                            continue;
                        }
                        if (!flag) {
                            chapterFileMissing = !fileExists(chapteritem.filePath);
                            targetChapterId = chapterId;
                            break;
                        }
                        // Example with chapters a, b, c, chapterId "b" and flag true: the target
                        // becomes "c", and chapterFileMissing is true if c's filePath does not
                        // exist.
                        if (i + 1 < chapterCount) {
                            ChapterItem nextItem = (ChapterItem) chapterList.get(i + 1);
                            targetChapterId = nextItem.chapterId;
                            chapterFileMissing = !fileExists(nextItem.filePath);
                            break;
                        }
                    }
                    chapterFileMissing = false;
                    targetChapterId = chapterId;
                    break;
                }
            } else {
                // With no chapter id, missing is true, so chapterId stays empty and the reader is
                // opened without one.
                chapterFileMissing = true;
                targetChapterId = chapterId;
            }
            // The target is used only when its file exists; in the example, a missing file for c
            // keeps the book at b.
            if (!chapterFileMissing)
                chapterId = targetChapterId;
            // isBookFileReady returns false for a null or empty url, so past this check the url
            // lookup has already found one.
            if (hasBookRecord(bookId) && isBookFileReady(bookId)) {
                String bookUrl = getBookUrl(bookId);
                if (bookUrl.contains("/epub/")) {
                    Intent intent = new Intent();
                    intent.putExtra("bookid", bookId);
                    intent.putExtra("webreader_bookid", bookId);
                    if (chapterId != null && !"".equals(chapterId))
                        intent.putExtra("chapterid", chapterId);
                    // work_dir passes the storage mode on to the web reader.
                    intent.putExtra("work_dir", storageMode);
                    intent.setClass(mContext, WebReaderActivity.class);
                    mContext.startActivity(intent);
                    if (storageMode == 1)
                        BookRecordManager.getInstance(mContext).saveUserRecord(bookId);
                    else
                        BookShelfManager.getInstance(mContext).addBookById(bookId);
                    updateReadRecord(mContext, bookId, UserPrefs.getUSER());
                    // A calling ReaderActivity is closed after the web reader has been started.
                    if (mContext != null && (mContext instanceof ReaderActivity))
                        ((ReaderActivity) mContext).finish();
                    return flag1;
                }
                if (bookUrl.toLowerCase().endsWith(".pdf")) {
                    // The pdf viewer needs the native library at this fixed app-data path. When it
                    // is absent, a toast is shown if a download is already running, otherwise one
                    // is started; either way the book is not opened on this call.
                    if (!(new File("/data/data/com.velvinor.reader.book706741/files/libmupdf.so")).exists()) {
                        downloadPdfLib downloadpdflib = new downloadPdfLib(mContext);
                        if (downloadpdflib.getPdfDownloadingFlag()) {
                            // string resource: pdf library still downloading
                            CustomToast.makeTextFromRes(R.string.str_pdf_downloading, Toast.LENGTH_SHORT).show();
                            return flag1;
                        }
                        downloadpdflib.downLib();
                        return flag1;
                    }
                    Uri uri = Uri.parse(bookUrl);
                    Intent intent = new Intent(mContext, MuPDFActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    mContext.startActivity(intent);
                    return flag1;
                }
                // Any other format goes through readBook, which queries the record again and
                // starts ReaderActivity; a calling WebReaderActivity is then closed.
                readBook(bookId, chapterId);
                if (mContext != null && (mContext instanceof WebReaderActivity))
                    ((WebReaderActivity) mContext).finish();
                return flag1;
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        // Reached when the record or its file is missing, or after an exception.
        return false;
    }

    /**
     * Url field of the current user's record for this mode; null when there is no record or the
     * query throws.
     */
    public String getBookUrl(String bookId) {

        String url = null;
        try {
            BookListInfo book;
            if (storageMode == 1)
                book = (new BookDao2()).getNormalBook(mContext, bookId, UserPrefs.getUSER());
            else
                book = (new BookDao()).getSortedBookById(mContext, bookId, UserPrefs.getUSER());
            if (book != null)
                url = book.url;
        }
        catch(Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return url;
    }

    /**
     * Applies the same rule as isFileComplete to the record's url: a directory needs more than one
     * entry and a file only has to exist. An empty id or no url gives false.
     */
    public boolean isBookFileReady(String bookId) {
        boolean flag = true;

        if (bookId == null || bookId.contentEquals(""))
            flag = false;
        else {
            String bookUrl = getBookUrl(bookId);
            if (bookUrl != null && !bookUrl.equals("")) {
                File file = new File(bookUrl);
                String entries[];

                if (file.isDirectory()) {
                    entries = file.list();
                    if (entries == null || entries.length <= 1)
                        flag = false;
                } else {
                    flag = file.exists();
                }
            } else
                flag = false;
        }
        return flag;
    }

    /**
     * True when the mode's lookup returns a record; a failed query counts as no record.
     */
    public boolean hasBookRecord(String bookId) {

        boolean flag;
        flag = false;
        try {
            BookListInfo book = null;
            if (storageMode == 1)
                book = (new BookDao2()).getNormalBook(mContext, bookId, UserPrefs.getUSER());
            else
                book = (new BookDao()).getSortedBookById(mContext, bookId, UserPrefs.getUSER());
            if (book != null)
                flag = true;
        }
        catch(Exception exception) {
            exception.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Copies id, name, author, description and icon (as cover) from the record and adds
     * getFeeType. Returns null when there is no record or the query throws.
     */
    public BookInfo getBookInfo(String bookId) {


        BookInfo bookinfo = null;
        try {
            BookListInfo book;
            if (storageMode == 1)
                book = (new BookDao2()).getNormalBook(mContext, bookId, UserPrefs.getUSER());
            else
                book = (new BookDao()).getSortedBookById(mContext, bookId, UserPrefs.getUSER());
            if (book != null) {
                bookinfo = new BookInfo();
                bookinfo.bookId = book.bookId;
                bookinfo.name = book.name;
                bookinfo.author = book.author;
                bookinfo.description = book.description;
                bookinfo.cover = book.icon;
                bookinfo.feeType = getFeeType(bookId);
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        return bookinfo;
    }

    /**
     * Same lookup and result as getBookUrl.
     */
    public String getBookSourceUrl(String bookId) {



        String url = null;
        try {
            BookListInfo book;
            if (storageMode == 1)
                book = (new BookDao2()).getNormalBook(mContext, bookId, UserPrefs.getUSER());
            else
                book = (new BookDao()).getSortedBookById(mContext, bookId, UserPrefs.getUSER());
            if (book != null)
                url = book.url;
        }
        catch(Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return url;
    }

    /**
     * Marks the book read, adds it to the record or shelf, then starts ReaderActivity. With a url,
     * recordBookOpen also runs, so the shelf or record add happens a second time, and the intent
     * carries ACTION_VIEW, the url as data and the extras. With a null url, the intent names only
     * the class.
     */
    public void startReader(String bookUrl, String bookName, String bookId, String chapterId) {
        logDebug((new StringBuilder()).append("readBook: start bookid = ").append(bookId).append(" chapterid = ").append(chapterId).append(" path =").
                append(bookUrl).append(" name = ").append(bookName).toString());

        updateReadRecord(mContext, bookId, UserPrefs.getUSER());
        if (storageMode == 1) {
            BookRecordManager.getInstance(mContext).saveUserRecord(bookId);
        } else {
            BookShelfManager.getInstance(mContext).addBookById(bookId);
        }
        Intent it = new Intent();
        it.setClass(mContext, ReaderActivity.class);
        if (bookUrl != null) {
            recordBookOpen(mContext, bookId);
            it.setAction(Intent.ACTION_VIEW);
            Bundle data = new Bundle();
            data.putString("bookname", bookName);
            data.putString("origin", "interior");
            // An empty chapter id, as isChapterRead passes, leaves the chapterid key out.
            if (chapterId != null && (!chapterId.equals(""))) {
                data.putString("chapterid", chapterId);
            }
            data.putString("bookId", bookId);
            data.putInt("work_dir", storageMode);
            it.putExtras(data);
            it.setData(Uri.parse(bookUrl));
        }

        mContext.startActivity(it);
        logDebug((new StringBuilder()).append("readBook: end bookid = ").append(bookId).append(" chapterid = ").append(chapterId).
                append(" path =").append(bookUrl).append(" name = ").append(bookName).toString());

    }

    /**
     * Loads the book from the path that ReaderView.resolvePath builds from the id and the mode's
     * epub directory. Returns the loader's chapter list, whose items are ChapterItem.
     */
    public List getChapterList(String bookId) {

        BookLoader bookLoader = new BookLoader();
        if (storageMode == 1)
            bookLoader.loadBook(ReaderView.resolvePath(bookId, BookManager.getMemberEpubDir()));
        else
            bookLoader.loadBook(ReaderView.resolvePath(bookId, BookManager.getEpubDir()));
        return bookLoader.getChapterList();
    }

    public boolean isEpubBook(String bookId) {
        // Short-circuit order matters: getBookUrl's result is dereferenced only after
        // isBookFileReady has seen a non-empty url.
        return hasBookRecord(bookId) && isBookFileReady(bookId) && getBookUrl(bookId).contains("/epub/");
    }

    /**
     * Id of the final item in the epub chapter list, or null when the list is null or empty.
     */
    public String getLastChapterId(String bookId) {

        List chaptersList = getChapterList(bookId);
        if (chaptersList == null || chaptersList.size() == 0)
            return null;
        else
            return ((ChapterItem)chaptersList.get(chaptersList.size() - 1)).chapterId;
    }

    /**
     * Walks the stored chapter rows from last to first and returns the first whose .iyd2 file
     * exists in the mode's book directory. Example: with three rows where only the first two files
     * exist, it returns the second row's id. No rows, or no files, gives an empty string.
     */
    public String getLastDownloadedChapterId(String bookId) {

        List bookchapters = null;
        String bookDir;
        if (storageMode == 1) {
            bookchapters = (new BookDao2()).getChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            bookDir = BookManager.getMemberBookDir(bookId);
        } else {
            bookchapters = (new BookDao()).getChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            bookDir = BookManager.getBookDir(bookId);
        }
        if (bookchapters != null && bookchapters.size() > 0) {
            int i = bookchapters.size();
            do {
                i--;
                if (i < 0)
                    break;
                ChapterInfo3 chapterinfo3 = (ChapterInfo3)bookchapters.get(i);
                if ((new File((new StringBuilder()).append(bookDir).append(chapterinfo3.chapterId).append(".iyd2").toString())).exists())
                    return chapterinfo3.chapterId;
            } while (true);
        }
        return "";
    }

    /**
     * Runs the same backward scan over BookDao's cm chapter rows and the plain book directory,
     * whatever the mode. Returns the row itself, or null.
     */
    public ChapterInfo2 getLastDownloadedChapter(String bookId) {
        List chapterInfos =  (new BookDao()).getCmChapters(ReadingJoyApp.app, bookId , UserPrefs.getUSER());
        String bookDir = BookManager.getBookDir(bookId);
        if (chapterInfos != null && chapterInfos.size() > 0) {
            int i = chapterInfos.size();
            do {
                i--;
                if (i < 0)
                    break;
                ChapterInfo2 toChapterInfos = (ChapterInfo2) chapterInfos.get(i);
                if ((new File((new StringBuilder()).append(bookDir).append(toChapterInfos.chapterId).append(".iyd2").toString())).exists())
                    return toChapterInfos;
            } while (true);
        }
        return null;
    }

    /**
     * flag picks the query: true uses getBookByBookId or getBookByIdAndUser, false uses the same
     * lookup as hasBookRecord. An exception counts as no record.
     */
    public boolean hasLocalRecord(String bookId, boolean flag) {


        boolean flag1;
        try {
            BookListInfo book;
            if (storageMode == 1) {
                BookDao2 bookDao2 = new BookDao2();
                book = flag ? bookDao2.getBookByBookId(ReadingJoyApp.app, bookId, UserPrefs.getUSER())
                        : bookDao2.getNormalBook(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            } else {
                BookDao bookDao = new BookDao();
                book = flag ? bookDao.getBookByIdAndUser(ReadingJoyApp.app, bookId, UserPrefs.getUSER())
                        : bookDao.getSortedBookById(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            }
            flag1 = book != null;
        }
        catch(Exception exception) {
            exception.printStackTrace();
            flag1 = false;
        }
        return flag1;
    }

    /**
     * "chapterList" opens the chapter with the given cm chapter id when it has isDown 1. "bookInfo"
     * and "bookList" open from the start whenever chapters exist.
     */
    public boolean isChapterRead(String bookId, String type, String cmChapterId) {
        logDebug("isMebChapterRead: start");
        List chaptersList = new BookDao().getCmChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        // An empty id, or a type other than chapterList, skips the scan; after that only bookInfo
        // and bookList can still return true.
        if (cmChapterId != null && cmChapterId.length() > 0 && chaptersList != null && "chapterList".equals(type)) {
            logDebug("isMebChapterRead: if");
            for (int i = 0; i < chaptersList.size(); i++) {
                ChapterInfo2 chapter = (ChapterInfo2) chaptersList.get(i);
                if (chapter.isDown == 1 && cmChapterId.equals(chapter.cmChapterId)) {
                    // Unlike finishIfChapterRead, this path does not finish a calling
                    // ReaderActivity.
                    readBook(bookId, cmChapterId);
                    if (mContext != null && (mContext instanceof WebReaderActivity)) {
                        ((WebReaderActivity) mContext).finish();
                    }
                    return true;
                }
            }
        } else if ("bookInfo".equals(type) || "bookList".equals(type)) {
            logDebug("isMebChapterRead: else");
            // For these types a null chaptersList counts as no chapters.
            if (chaptersList != null && chaptersList.size() > 0) {
                logDebug("isMebChapterRead: cls != null");
                // The empty chapter id makes startReader omit chapterid.
                readBook(bookId, "");
                return true;
            }
            return false;
        }
        // Reached with false by a chapterList request with no matching downloaded row, or by any
        // other type.
        logDebug("isMebChapterRead: start");
        return false;
    }
}
