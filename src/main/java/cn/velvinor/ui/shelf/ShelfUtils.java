/*
 * Static helpers that the shelf screens call for icons, state drawables, opening books, download
 * bookkeeping, merged book lists and the membership recharge page. getMergedBookList,
 * getTotalBookListsSize and getShelfPreviewBooks merge two sources keyed by book id, and
 * getMemberState decides which source keeps a shared id: the member side when the user is
 * subscribed, the regular side otherwise. Download ids are kept per book id in the
 * "bookListDownloadId" preferences, written by saveDownloadId and read by isDownloading. The
 * "member_renew" flag in "config" is set when the membership-expiry dialog is shown, and the
 * dialog is skipped while it stays true.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.paymgr.util.Logger2;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.ConfirmPopup2;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.ShelfDialogBuilder;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webview.CustomClientToWeb;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书架相关工具类。
 *
 * 包含:
 * - Drawable 创建工具
 * - 图书打开/下载逻辑
 * - 排序逻辑
 * - 导入文件处理
 * - 会员权限判断
 * - JSON/URL 构建
 */
public class ShelfUtils {

    // ========== Drawable 创建工具 ==========

    public static Drawable getBookIconDrawable(Context context, BookListInfo book) {
        Drawable iconDrawable = null;
        String bookUrl = "";
        // Imported books are matched on their local file path, others on their url.
        // getLocalFilePath returns "" for a missing id or file name, and "" under import status
        // reaches the text icon, because it ends with none of the listed suffixes.
        if ("import".equalsIgnoreCase(book.bookStatus)) {
            bookUrl = getLocalFilePath(book.bookId,
                    cn.velvinor.app.BookManager.getFileNameFromUrl(book.url));
        } else {
            bookUrl = book.url;
        }

        if (0 == 0) {
            try {
                // Suffix checks run in order and the first match wins. For example, "a.html" and
                // also "a.xhtml" hit the html check, a local or imported "a.txt" falls through to
                // the default icon, and a local "a.doc" gets the text icon.
                if (bookUrl.toLowerCase(Locale.getDefault()).endsWith(".png")
                        || bookUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")
                        || bookUrl.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                    iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_image);
                } else if (bookUrl.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                    iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_audio);
                } else if (bookUrl.toLowerCase(Locale.getDefault()).endsWith(".mp4")
                        || bookUrl.toLowerCase().endsWith(".rm")) {
                    iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_video);
                } else if (bookUrl.toLowerCase(Locale.getDefault()).endsWith("html")
                        || bookUrl.toLowerCase().endsWith(".htm")) {
                    iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_html);
                } else if (bookUrl.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                    iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_apk);
                } else if (!bookUrl.toLowerCase(Locale.getDefault()).endsWith(".txt")
                        && !bookUrl.toLowerCase(Locale.getDefault()).endsWith(".epub")
                        && !bookUrl.toLowerCase(Locale.getDefault()).endsWith(".pdf")
                        && !bookUrl.toLowerCase(Locale.getDefault()).endsWith(".umd")
                        && !bookUrl.toLowerCase(Locale.getDefault()).endsWith(".iyde")
                        && (context.getResources().getString(R.string.str_common_local).equals(book.bookStatus)
                        || "import".equals(book.bookStatus))
                        && !bookUrl.contains("/epub/")) {
                    iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_txt);
                } else {
                    iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_default);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                iconDrawable = context.getResources().getDrawable(R.drawable.shelf_icon_default);
            }
        }
        return iconDrawable;
    }

    public static Drawable createCheckedDrawable(Drawable notCheckDrawable, Drawable checkDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches. Both entries require enabled,
        // so a disabled view matches neither and shows no drawable.
        drawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled},
                notCheckDrawable);
        drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                checkDrawable);
        return drawable;
    }

    public static StateListDrawable createPressedDrawable(Context context, Drawable notPressDrawable,
                                                          Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);
        // The empty state set matches every state, so it must come last. Added first, it would
        // hide the pressed entry, and here it also covers a disabled view.
        drawable.addState(new int[]{}, notPressDrawable);
        return drawable;
    }

    // ========== 图书打开/下载逻辑 ==========

    public static void openBookOrMemberCheck(Context context, View anchor, BookListInfo book,
                                              MemberBookOpener memberOpener,
                                              BookActionListener actionListener) {
        if (context == null || book == null) return;

        // When subscribed, a book the member table holds goes to the member opener. Any other book
        // opens directly, and a null listener or opener makes the click do nothing.
        if (getMemberState() == 1) {
            if (isVipBook(context, book.bookId)) {
                if (memberOpener != null) {
                    memberOpener.handleBookClick(book);
                }
            } else {
                if (actionListener != null) actionListener.openBook(book);
            }
        } else {
            // Not subscribed: both tables are queried for the current user, and a member copy
            // triggers the expiry dialog unless the renew flag is already set.
            if (actionListener != null) {
                BookDao2 dao2 = new BookDao2();
                BookDao dao = new BookDao();
                BookListInfo vipBook = dao2.getBookByBookId(context, book.bookId, UserPrefs.getUSER());
                BookListInfo normalBook = dao.getBookByIdAndUser(context, book.bookId, UserPrefs.getUSER());
                // The renew flag is set below right after the popup is created, so later clicks on
                // member books skip the dialog and open the book instead.
                if (vipBook != null && !isMemberRenewPending(context)) {
                    ShelfDialogBuilder builder = new ShelfDialogBuilder(
                            context.getResources().getString(R.string.pop_member_expire),
                            context.getResources().getString(R.string.pop_member_expire_prompt),
                            context.getResources().getString(R.string.pop_member_expire_continue_member),
                            context.getResources().getString(R.string.pop_member_expire_buy_chapter),
                            new ShelfDialogCallback(normalBook, actionListener, vipBook));
                    ConfirmPopup2 popup = new ConfirmPopup2(context, builder);
                    if (anchor != null) {
                        popup.showAtBottom(anchor, 0);
                    }
                    setMemberRenew(context, true);
                } else {
                    // With the dialog skipped, the regular copy is preferred. The member copy
                    // opens with url "null", and if both lookups are null, openBook receives null.
                    if (normalBook != null) {
                        actionListener.openBook(normalBook);
                    } else {
                        if (vipBook != null) vipBook.url = "null";
                        actionListener.openBook(vipBook);
                    }
                }
            }
        }
    }

    /**
     * commit writes synchronously, so a following isDownloading call sees the new id. A second
     * save for the same book replaces the earlier id.
     */
    public static void saveDownloadId(Context context, String bookId, long downloadId) {
        SharedPreferences sp = context.getSharedPreferences("bookListDownloadId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(bookId, downloadId);
        editor.commit();
    }

    /**
     * -1 means no id was saved for this book; isDownloading treats any negative id as not
     * downloading.
     */
    public static long getDownloadId(Context context, String bookId) {
        return context.getSharedPreferences("bookListDownloadId", Context.MODE_PRIVATE)
                .getLong(bookId, -1L);
    }

    // ========== 导入文件处理 ==========

    public static String getLocalFilePath(String bookId, String fileName) {
        // A null or empty id or file name yields "", which callers then see as a path with no
        // suffix.
        if (bookId == null || "".equals(bookId)) return "";
        if (fileName == null || "".equals(fileName)) return "";
        // EPUB files go under the book's ".download/" folder inside the epub directory, and other
        // files go into BookManager's book directory. For example, id "42" with "a.EPUB" resolves
        // to getDownloadDirectory("42") + "a.EPUB".
        if (fileName.toLowerCase().endsWith(".epub")) {
            return getDownloadDirectory(bookId) + fileName;
        }
        return cn.velvinor.app.BookManager.getBookDir(bookId) + fileName;
    }

    /**
     * Clears every saved id, after which getDownloadId returns -1 for all books.
     */
    public static void clearDownloadIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bookListDownloadId", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    // ========== JSON/URL 构建 ==========

    public static String buildUrlWithParams(Context context, String url) {
        // A null or empty url shows the no-url error toast and returns "", so callers must check
        // for an empty result.
        String params = cn.velvinor.service.client.BookApiUtils.buildQueryString(context, "");
        if (url == null || "".equals(url)) {
            CustomToast.makeTextFromRes(R.string.str_neterror_nourl, 1000).show();
            return "";
        }
        // Joins with "&" when the url already has a query, else with "?"; for example, "a?x=1"
        // becomes "a?x=1&" plus the params, and "a" becomes "a?" plus the params.
        return url + (url.contains("?") ? "&" + params : "?" + params);
    }

    // ========== 下载状态查询 ==========

    public static boolean isDownloading(Context context, String bookId) {
        boolean isLoading = false;
        DownloadManager downloadManager = new DownloadManager(
                context.getContentResolver(), context.getPackageName());
        // Without a saved id there is nothing to query, so the result stays false.
        long downloadId = getDownloadId(context, bookId);
        if (downloadId >= 0) {
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(new DownloadQueryBuilderAlt().setFilterById(downloadId));
                if (cursor != null && cursor.moveToFirst()) {
                    // Only pending or running counts as downloading; any other status, or no
                    // matching row, returns false.
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                        isLoading = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor on every path, including the exception
                // path.
                if (cursor != null) cursor.close();
            }
        }
        return isLoading;
    }

    // ========== VIP 会员判断 ==========

    public static boolean isVipBook(Context context, String bookId) {
        // True only when the member table holds the book for the current user and the subscription
        // is active. The table lookup runs first, and the subscription check is skipped when it
        // misses.
        return new BookDao2().getNormalBook(context, bookId, UserPrefs.getUSER()) != null
                && SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed;
    }

    /**
     * Looks up a book in the member table first when subscribed, and in the regular sorted table
     * first otherwise. On a miss it falls back to the other table, and it returns null when
     * neither holds the id.
     */
    private static BookListInfo findBookById(Context context, String id) {
        BookListInfo book = null;
        BookDao2 dao2 = new BookDao2();
        BookDao dao = new BookDao();
        if (getMemberState() == 1) {
            book = dao2.getNormalBook(context, id, UserPrefs.getUSER());
            if (book == null) {
                book = dao.getSortedBookById(context, id, cn.velvinor.user.UserPrefs.getUSER());
            }
        } else {
            book = dao.getSortedBookById(context, id, cn.velvinor.user.UserPrefs.getUSER());
            if (book == null) {
                book = dao2.getNormalBook(context, id, UserPrefs.getUSER());
            }
        }
        return book;
    }

    // ========== 通知书架刷新 ==========

    public static void notifyShelfRefresh(Context context, boolean isDataChanged) {
        // The broadcast carries isDataChanged so receivers can tell a data change from a plain
        // redraw.
        Intent intent = new Intent();
        intent.setAction("com.readingjoy.refresh_shelf");
        intent.putExtra("isDataChanged", isDataChanged);
        context.sendBroadcast(intent);
        // An activity context also refreshes the fragment tagged "shelfjumpfragment" directly;
        // other contexts rely on the broadcast alone.
        if (context instanceof IydBaseActivity) {
            ShelfFragment fragment = (ShelfFragment) ((IydBaseActivity) context)
                    .findFragmentByTag("shelfjumpfragment");
            if (fragment != null) {
                fragment.refresh(true);
            }
        }
    }

    // ========== 充值页面 ==========

    public static void openRechargePage(Context context) {
        // Sends the membership page request, built as a JSON string under "jsonInfo", to the
        // in-app web activity.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("jsonInfo", buildRechargeJson("order_recharge"));
        intent.putExtras(data);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

    // ========== 书籍列表操作 ==========

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List getMergedBookList(Context context) {
        // Both tables are read for the current user, so the result holds only that user's rows.
        List shelfPrimaryList = new ArrayList();
        BookDao2 bookDao2 = new BookDao2();
        List<BookListInfo> booksTable = new BookDao().getAllBooks(context, UserPrefs.getUSER());
        List<BookListInfo> newBooks = bookDao2.getBooksByUser(context, cn.velvinor.user.UserPrefs.getUSER());

        // Subscribed: regular rows whose id is also in the member list are dropped, then all
        // member rows are appended. For example, regular [A,B] and member [B,C] give [A, member B,
        // C]. Not subscribed, the roles swap and the same input gives [C, A, regular B].
        // Duplicates inside one source are kept.
        if (getMemberState() == 1) {
            for (BookListInfo bl : booksTable) {
                shelfPrimaryList.add(bl);
                for (BookListInfo nbl : newBooks) {
                    if (nbl.bookId.equals(bl.bookId)) {
                        shelfPrimaryList.remove(bl);
                        break;
                    }
                }
            }
            shelfPrimaryList.addAll(newBooks);
        } else {
            for (BookListInfo nbl : newBooks) {
                shelfPrimaryList.add(nbl);
                for (BookListInfo bl : booksTable) {
                    if (nbl.bookId.equals(bl.bookId)) {
                        shelfPrimaryList.remove(nbl);
                        break;
                    }
                }
            }
            shelfPrimaryList.addAll(booksTable);
        }
        return shelfPrimaryList;
    }

    /**
     * Applies the same id merge as getMergedBookList to id strings only, so the count follows that
     * rule without building full rows. The time taken is written through Logger2.error.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static int getTotalBookListsSize(Context context) {
        long startTime = System.currentTimeMillis();
        List<String> shelfPrimaryList = new ArrayList<String>();
        int size = 0;
        BookDao2 bookDao2 = new BookDao2();
        BookDao bookDao = new BookDao();
        List<String> booksTable = bookDao.getAllBookIds(context, UserPrefs.getUSER());
        List<String> newBooks = bookDao2.getBookIdsByUser(context, cn.velvinor.user.UserPrefs.getUSER());

        if (getMemberState() == 1) {
            for (String book : booksTable) {
                shelfPrimaryList.add(book);
                for (String mBook : newBooks) {
                    if (mBook.equals(book)) {
                        shelfPrimaryList.remove(book);
                        break;
                    }
                }
            }
            shelfPrimaryList.addAll(newBooks);
        } else {
            for (String mBook : newBooks) {
                shelfPrimaryList.add(mBook);
                for (String book : booksTable) {
                    if (mBook.equals(book)) {
                        shelfPrimaryList.remove(mBook);
                        break;
                    }
                }
            }
            shelfPrimaryList.addAll(booksTable);
        }
        size = shelfPrimaryList.size();
        Logger2.error("getTotalBookListsSize time",
                "getTotalBookListsSize time:" + (System.currentTimeMillis() - startTime));
        return size;
    }

    /**
     * Each of these three counters delegates to one BookDao count for the current user and adds no
     * logic.
     */
    public static int getLocalBookCount(Context context) {
        BookDao bookDao = new BookDao();
        return bookDao.countLocalBooks(context, UserPrefs.getUSER());
    }

    public static int getSyncedBookCount(Context context) {
        BookDao bookDao = new BookDao();
        return bookDao.countNetDiskBooks(context, UserPrefs.getUSER());
    }

    public static int getPendingBookCount(Context context) {
        BookDao bookDao = new BookDao();
        return bookDao.countImportedBooks(context, UserPrefs.getUSER());
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List getShelfPreviewBooks(Context context) {
        List books = new ArrayList();
        List shelfPrimaryList = new ArrayList();
        List<BookListInfo> shelfBookList = BookShelfManager.getInstance(context).getShelfBooks();
        List<BookListInfo> recordFinalList = BookRecordManager.getInstance(context).getRecords();

        // Same id merge as getMergedBookList, here between shelf books and book-city records:
        // records keep a shared id when subscribed, shelf books otherwise.
        if (getMemberState() == 1) {
            for (BookListInfo shelf : shelfBookList) {
                shelfPrimaryList.add(shelf);
                for (BookListInfo al : recordFinalList) {
                    if (al.bookId.equals(shelf.bookId)) {
                        shelfPrimaryList.remove(shelf);
                        break;
                    }
                }
            }
            shelfPrimaryList.addAll(recordFinalList);
        } else {
            for (BookListInfo record : recordFinalList) {
                shelfPrimaryList.add(record);
                for (BookListInfo obj : shelfBookList) {
                    if (record.bookId.equals(obj.bookId)) {
                        shelfPrimaryList.remove(record);
                        break;
                    }
                }
            }
            shelfPrimaryList.addAll(shelfBookList);
        }

        // Sorting comes before filtering and trimming, so the six kept are the newest of the
        // remaining books.
        Collections.sort(shelfPrimaryList, new RecentTimeComparator());

        int shelfPrimaryList_size = shelfPrimaryList.size();
        // Removing at i shifts the next book into slot i, so i steps back and the bound is
        // refreshed. For example, with [x, y] and x removed, y is examined at index 0 next.
        for (int i = 0; i < shelfPrimaryList_size; i++) {
            BookListInfo book = (BookListInfo) shelfPrimaryList.get(i);
            // bookStatus must be non-null here, since equalsIgnoreCase is called on it. Rank 0
            // drops a book only for these three statuses.
            if (book.bookStatus.equalsIgnoreCase("netDisk")
                    || book.bookStatus.equalsIgnoreCase("import")
                    || book.bookStatus.equalsIgnoreCase("本机")) {
                if (book.rank == 0) {
                    shelfPrimaryList.remove(i);
                    shelfPrimaryList_size = shelfPrimaryList.size();
                    i--;
                }
            }
        }

        // At most the first six are copied into a new list, so the result does not share structure
        // with shelfPrimaryList.
        if (shelfPrimaryList.size() >= 6) {
            books.addAll(shelfPrimaryList.subList(0, 6));
        } else {
            books.addAll(shelfPrimaryList);
        }
        return books;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List getRecentShelfBooks(Context context) {
        List recentTemp = new ArrayList();
        List previewList = new ArrayList();
        // Each id from the update table is resolved through findBookById, and ids found in neither
        // book table are skipped.
        Iterator iterator = BookUpdateDao.getInstance().getAllBookIds().iterator();
        while (iterator.hasNext()) {
            BookListInfo book = findBookById(context, (String) iterator.next());
            if (book != null) {
                recentTemp.add(book);
            }
        }

        // Newest first, so the cap below keeps the six most recent.
        Collections.sort(recentTemp, new RecentTimeSortComparator());

        List subList = null;
        if (recentTemp.size() > 6) {
            subList = recentTemp.subList(0, 6);
        } else {
            subList = recentTemp;
        }
        List shelfPreview = getShelfPreviewBooks(context);
        // Recent books already in the shelf preview are dropped, leaving previewList with only
        // books the preview lacks.
        for (BookListInfo local : (List<BookListInfo>) subList) {
            previewList.add(local);
            for (BookListInfo preview : (List<BookListInfo>) shelfPreview) {
                if (local.bookId.equals(preview.bookId)) {
                    previewList.remove(local);
                    break;
                }
            }
        }
        // The preview is trimmed so that preview plus the remaining recent books totals at most
        // six. For example, 6 preview books and 2 new recent ones keep the first 4 preview books,
        // then append the 2.
        if (shelfPreview.size() > 6 - previewList.size()) {
            shelfPreview = shelfPreview.subList(0, 6 - previewList.size());
        }
        shelfPreview.addAll(previewList);
        // sortLetter is blanked on each returned book, changing those instances in place.
        for (Object obj : shelfPreview) {
            BookListInfo book = (BookListInfo) obj;
            book.sortLetter = "";
        }
        return shelfPreview;
    }

    @SuppressWarnings({ "rawtypes" })
    public static List getBookCityList(Context context) {
        List bookCityList = BookRecordManager.getInstance(context).getRecords();
        return bookCityList;
    }

    public static int getBookCityCount(Context context) {
        int count = 0;
        BookRecordManager mBookRecordManager = BookRecordManager.getInstance(context);
        count = mBookRecordManager.getRecordCount();
        return count;
    }

    /**
     * Reads the flag written by setMemberRenew, and is false when it was never written.
     */
    public static boolean isMemberRenewPending(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getBoolean("member_renew", false);
    }

    /**
     * Maps the subscription flag to 1 or 0; the other helpers compare this against 1.
     */
    public static int getMemberState() {
        return SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? 1 : 0;
    }

    /**
     * commit writes synchronously, so isMemberRenewPending sees the new value immediately.
     */
    public static void setMemberRenew(Context context, boolean isRenew) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("member_renew", isRenew);
        editor.commit();
    }

    // ========== 购书处理 ==========

    public static void addPurchasedBook(BookInfo bookInfo) {
        // Inserts only when the user has no regular row for this book, so repeated calls for the
        // same purchase add it once.
        if (bookInfo != null) {
            BookDao bd = new BookDao();
            BookListInfo book = bd.getBookByIdAndUser(ReadingJoyApp.app, bookInfo.bookId,
                    cn.velvinor.user.UserPrefs.getUSER());
            if (book == null) {
                book = new BookListInfo();
                book.bookId = bookInfo.bookId;
                book.name = bookInfo.name;
                book.author = bookInfo.author;
                book.bookStatus = "buy";
                book.state = 0;
                book.url = "save";
                book.date = System.currentTimeMillis();
                book.rank = 0;
                book.icon = bookInfo.icon;
                book.description = bookInfo.description;
                book.sourceName = bookInfo.sourceName;
                book.sortId = 1;
                book.tag = "未分类";
                // The sort letter comes from the first pinyin character, so an empty pinyin string
                // would make substring throw.
                book.extraInfoC = PinyinUtil.toPinyin(book.name, 100);
                book.extraInfoA = "";
                // An A–Z letter is kept upper-cased and anything else becomes "#"; for example,
                // pinyin starting with "z" gives "Z", and one starting with a digit gives "#".
                String letter = book.extraInfoC.substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]")) {
                    book.sortLetter = letter.toUpperCase();
                } else {
                    book.sortLetter = "#";
                }
                book.size = 0;
                bd.insertBook(ReadingJoyApp.app, UserPrefs.getUSER(), book);
                // The new book goes into both the DAO table and the shelf manager, then the
                // visible shelf refreshes if one is current.
                BookShelfManager.getInstance(ReadingJoyApp.app).insertLimited(book);
                if (BookShelfView.current != null) {
                    BookShelfView.current.refreshShelfAndEdit();
                }
            }
        }
    }

    // ========== 充值 JSON 构建 ==========

    private static String buildRechargeJson(String ref) {
        // Builds the web page request with fixed screen options, a title, the page url with ref
        // appended as a query parameter, and an empty buttons array. Any JSON failure yields "".
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("screenId", "normal");
            json.put("screenType", "button");
            json.put("screenDel", "none");
            json.put("closeConf", "false");
            json.put("title", "会员");
            String url;
            if ("http://s.bookreader.example/mobile/reader/bs/apply/member".contains("?")) {
                url = "http://s.bookreader.example/mobile/reader/bs/apply/member&ref=" + ref;
            } else {
                url = "http://s.bookreader.example/mobile/reader/bs/apply/member?ref=" + ref;
            }
            ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", url, false);
            json.put("url", url);
            JSONArray array = new JSONArray();
            json.put("buttons", array);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    // ========== 目录路径 ==========

    private static String getBookDirectory(String bookID) {
        // A null or empty id gives null; getLocalFilePath checks the id first, so that null is
        // never joined into a path there.
        if (null == bookID || bookID.equals(""))
            return null;
        return ReaderView.resolvePath(bookID,
                cn.velvinor.app.BookManager.getEpubDir());
    }

    private static String getDownloadDirectory(String bookID) {
        if (null == bookID || bookID.equals(""))
            return null;
        // Appends the download folder to the book directory, so a directory "d/" yields
        // "d/.download/".
        return getBookDirectory(bookID) + ".download/";
    }
}
