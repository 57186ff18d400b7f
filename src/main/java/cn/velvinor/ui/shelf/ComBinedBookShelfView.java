/*
 * Shows the bookshelf tab by inflating its layout and placing a grid or a list shelf, chosen by
 * the cloud shelf style, inside one container frame. init must run before the refresh, edit and
 * dialog methods, since it creates the container, toolbar buttons, dialogs, listeners and
 * selection list they use. HTTP requests share a lazily created HttpRequester built with handler
 * and tagged by request code, while cloud sync and both shelves use cloudHandler. A static
 * current2 reference lets the receiver at the bottom refresh the most recently constructed view.
 * Cloud book JSON is parsed here to add a synced book and move rank, file and notes from the old
 * record to it.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.CloudBookInfo;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.BookReport;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookShelfUtils;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DataHost;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.ui.member.ShelfBookRecorder;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComBinedBookShelfView extends BookShelfView {
    /**
     * Request codes tag each HttpRequester call so replies can be told apart: statistics use 2,
     * book info 42 and the recommend list 41, all fixed in the constructor.
     */
    private final int defaultRequestCode;
    private final int statsRequestCode;
    /**
     * True while the edit toolbar should be visible; setEditMode changes it, and refreshShelf and
     * refreshShelfAndEdit read it to show or hide the toolbar.
     */
    public boolean editMode;
    private FrameLayout container;
    private LinearLayout toolbar;
    public Button selectAllButton;
    private Button deleteButton;
    private Button moveButton;
    private Button cancelButton;
    private View toolbarDivider;
    private BookActionListener bookActions;
    private ShelfActionHandler dataManager;
    /**
     * Created lazily by refreshShelf the first time their style is chosen and then kept, so
     * switching back to a style reuses the same shelf instance and its state.
     */
    NewGridViewShelf gridShelf2;
    NewListViewShelf listShelf2;
    /**
     * Built in init with cancel forbidden; refreshShelf dismisses it, and setEditMode both
     * dismisses it and nulls it, after which no later call can show or dismiss it.
     */
    LoadingDialog syncDialog2;
    /**
     * Shown by showSyncDialog and dismissed by dismissSyncDialog; both do nothing before init
     * creates it.
     */
    private LoadingDialog loadingDialog2;
    private DisplayMetrics displayMetrics;
    private ScrollTextView scrollText;
    /**
     * Sort tag read from UserPrefs after each social-style refresh; when it equals the tag init
     * stores, the next social refresh re-adds the list shelf to the container.
     */
    private String currentSort;
    /**
     * Created on first use by the statistics, book info or recommend request and bound to handler,
     * so every reply goes to the same handler.
     */
    HttpRequester httpRequester;
    ConfirmDialog deleteDialog;
    /**
     * Set as shelf listener on both the grid and the list shelf when each is created.
     */
    DataHost bookData;
    /**
     * Maps an upload url to true while its upload is in flight; whichever of the three url helpers
     * runs first creates the map.
     */
    private Map downloadingUrls;
    /**
     * Created in init and emptied on every setEditMode call, so entering or leaving edit mode
     * starts with no selection.
     */
    ArrayList selectedBooks;
    /**
     * Style used by the previous refreshShelf; a different style on the next call forces the
     * container to be rebuilt with the current shelf.
     */
    private ShelfStyle lastShelfMode;
    private MemberBookOpener memberShelf;
    private ShelfUtils requestHelper;
    private final int recommendRequestCode;
    private final int booksInfoRequestCode;
    private View panelOne;
    private View panelTwo;
    private View panelThree;
    private final int refreshDelay;
    private final int itemHeight;
    final Handler handler;

    /**
     * Registered with CloudSyncManager in syncCloud and handed to each shelf, so sync progress and
     * shelf events share this handler.
     */
    final Handler cloudHandler;
    public boolean showMemberRedPoint;
    public boolean showActivityRedPoint;
    /**
     * Set by every constructor call and read by RefreshShelfReceiver; stays null until a view is
     * built.
     */
    public static ComBinedBookShelfView current2 = null;
    ImageView bookImage;

    /**
     * Only fixes the constants and handlers and publishes this instance as current2; views,
     * dialogs and helpers are built later by init.
     */
    public ComBinedBookShelfView(Context context, Bundle bundle) {
        super(context, bundle);

        this.editMode = false;
        this.defaultRequestCode = 1;
        this.statsRequestCode = 2;
        this.recommendRequestCode = 41;
        this.booksInfoRequestCode = 42;
        this.handler = new ShelfHandler4(this);
        this.cloudHandler = new ShelfMessageHandler(this);
        this.refreshDelay = 1200;
        this.itemHeight = 288;
        current2 = this;
    }

    /**
     * Posts to the UI thread through the hosting activity; the context must be an Activity or the
     * cast throws, and a null context drops the runnable.
     */
    final void runOnUi(Runnable runnable) {
        if (this.context != null)
            ((Activity) this.context).runOnUiThread(runnable);
    }

    /**
     * Looks the id up for the current user; a null or empty id counts as absent without touching
     * the database.
     */
    private boolean isOnShelf(String bookId) {
        if (bookId == null || "".equals(bookId)) return false;
        BookDao dao = new BookDao();
        BookListInfo book = dao.getBookByIdAndUser(this.context, bookId, UserPrefs.getUSER());
        return book != null;
    }

    /**
     * Both lookups always run, and the getSortedBookById result wins over the getNormalBook one.
     * Returns null for a null or empty id, when neither finds the book, or when a lookup throws,
     * since the exception is only printed.
     */
    final BookInfo findBookInfo(Context context, String bookId) {
        BookInfo bookInfo = null;
        if (bookId != null && !bookId.equals("")) {
            try {
                BookDao bookDao = new BookDao();
                BookDao2 bookDao2 = new BookDao2();
                BookListInfo sortedBook = bookDao.getSortedBookById(context, bookId, UserPrefs.getUSER());
                BookListInfo normalBook = bookDao2.getNormalBook(context, bookId, UserPrefs.getUSER());
                if (sortedBook != null) {
                    bookInfo = new BookInfo();
                    bookInfo.bookId = sortedBook.bookId;
                    bookInfo.name = sortedBook.name;
                    bookInfo.author = sortedBook.author;
                    bookInfo.cover = sortedBook.icon;
                    bookInfo.state = sortedBook.state;
                } else if (normalBook != null) {
                    bookInfo = new BookInfo();
                    bookInfo.bookId = normalBook.bookId;
                    bookInfo.name = normalBook.name;
                    bookInfo.author = normalBook.author;
                    bookInfo.cover = normalBook.icon;
                    bookInfo.state = normalBook.state;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bookInfo;
    }

    /**
     * A null message is skipped so no empty toast appears.
     */
    private void showToast(String message) {
        if (message != null) {
            CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fields are filled in order and getString, getInt and getLong throw on a missing key; the
     * catch then leaves every later field at its default but still returns the partly filled
     * object. sortName and length use opt methods, so their absence gives an empty string or 0
     * instead of stopping the parse.
     */
    private CloudBookInfo parseBook(JSONObject json) {
        CloudBookInfo result = new CloudBookInfo();
        try {
            result.uuid = json.getString("uuid");
            result.origin = json.getString("origin");
            result.title = json.getString("title");
            result.url = json.getString("url");
            result.resourceId = json.getString("resourceId");
            result.coverUrl = json.getString("pic");
            result.status = json.getInt("isdelete");
            result.sortId = json.getInt("sortId");
            result.sortName = json.optString("sortName");
            result.createDate = json.getLong("cDate");
            result.size = json.optLong("length");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each call starts its own background thread running ShelfSyncRunnable with the given type.
     */
    final void requestSync(int type) {
        startSyncThread(type);
    }

    private void startSyncThread(int type) {
        new Thread(new ShelfSyncRunnable(this, type)).start();
    }

    private void markUrlPending(String url) {
        if (this.downloadingUrls == null) {
            this.downloadingUrls = new HashMap();
        }
        this.downloadingUrls.put(url, true);
    }

    /**
     * A url never marked, or already removed by clearUrlPending, reads as not pending.
     */
    private boolean isUrlPending(String url) {
        if (this.downloadingUrls == null) {
            this.downloadingUrls = new HashMap();
        }
        Boolean isPending = (Boolean) this.downloadingUrls.get(url);
        return isPending == null ? false : isPending.booleanValue();
    }

    /**
     * Sends one statistics request whose counter id is chosen by the url's ending: .txt, .epub,
     * .pdf or .umd. Any other ending, a null book, a null or empty url, or
     * BookManager.isAvailable() returning false sends nothing. The test is case-sensitive, so a
     * url ending in .TXT is skipped.
     */
    private void reportReadStats(BookListInfo bookListInfo) {
        if (bookListInfo != null && bookListInfo.url != null) {
            if (!bookListInfo.url.equals("") && BookManager.isAvailable()) {
                String url;
                if (this.httpRequester == null) {
                    this.httpRequester = new HttpRequester(ReadingJoyApp.app, this.handler);
                }
                String counterId;
                if (bookListInfo.url.endsWith(".txt")) {
                    counterId = "com.readingjoy.reader.txt";
                    url = new StringBuilder().append("http://s.bookhost.example/mobile/reader/statistics?counter_id=").append(counterId).toString();
                } else if (bookListInfo.url.endsWith(".epub")) {
                    counterId = "com.readingjoy.reader.epub";
                    url = new StringBuilder().append("http://s.bookhost.example/mobile/reader/statistics?counter_id=").append(counterId).toString();
                } else if (bookListInfo.url.endsWith(".pdf")) {
                    counterId = "com.readingjoy.reader.pdf";
                    url = new StringBuilder().append("http://s.bookhost.example/mobile/reader/statistics?counter_id=").append(counterId).toString();
                } else if (!bookListInfo.url.endsWith(".umd")) {
                    return;
                } else {
                    counterId = "com.readingjoy.reader.umd";
                    url = new StringBuilder().append("http://s.bookhost.example/mobile/reader/statistics?counter_id=").append(counterId).toString();
                }

                // The base url already carries counter_id, so the common parameters from
                // buildQueryString are joined with an ampersand after it.
                if (url.contains("?")) {
                    url = new StringBuilder().append(url).append("&").append(BookApiUtils.buildQueryString(this.context, null)).toString();
                } else {
                    url = new StringBuilder().append(url).append("?").append(BookApiUtils.buildQueryString(this.context, null)).toString();
                }
                // Sent with code 2 so the reply on handler is recognised as a statistics reply.
                this.httpRequester.request(url, this.statsRequestCode);
            }
        }
    }

    /**
     * Removes the mark so a later uploadBook for the same url can start; when the map is still
     * null it only creates an empty one.
     */
    final void clearUrlPending(String url) {
        if (this.downloadingUrls == null) {
            this.downloadingUrls = new HashMap();
        } else {
            this.downloadingUrls.remove(url);
        }
    }

    /**
     * Joins with & when the url already has a query and with ? otherwise, so 'a?x=1' becomes
     * 'a?x=1&' followed by the parameters; null or empty urls come back unchanged.
     */
    final String appendCommonParams(String url) {
        String newUrl = url;
        if (!(url == null || "".equals(url))) {
            String params = BookApiUtils.buildQueryString(this.context, "");
            newUrl = newUrl + (newUrl.contains("?") ? "&" + params : "?" + params);
        }
        return newUrl;
    }

    /**
     * Replaces the current user's stored book reports with the entries of the reply's 'list'
     * array. The old reports are deleted after the reply parses but before 'list' is read, so a
     * reply without 'list' leaves the user with none, and a bad entry midway keeps only the
     * entries inserted before it.
     */
    final void saveRecommendList(String jsonStr) {
        BookDao bookDao = new BookDao();
        try {
            JSONObject json_data = new JSONObject(jsonStr);
            bookDao.deleteBookReports(this.context, UserPrefs.getUSER());
            JSONArray JA = json_data.getJSONArray("list");
            int i = 0;
            while (i < JA.length()) {
                JSONObject json = JA.getJSONObject(i);
                BookReport report = new BookReport();
                report.bookName = json.getString("bookName");
                report.reason = json.getString("reason");
                report.date = json.getLong("date");
                report.bookId = json.getString("bookId");
                report.userId = UserPrefs.getUSER();
                bookDao.insertBookReport(this.context, report);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each entry, stores the star mark and comment for that book and the current user, then
     * adds the book id to the shelf manager. An exception stops the loop but keeps the updates
     * already written.
     */
    final void saveBookComments(String jsonStr) {
        BookDao bookDao = new BookDao();
        try {
            JSONArray JA = new JSONObject(jsonStr).getJSONArray("list");
            int i = 0;
            while (i < JA.length()) {
                JSONObject json = JA.getJSONObject(i);
                String bookId = json.getString("bookId");
                String comment = json.getString("userComment");
                int mark = json.getInt("mark");
                // An empty comment is stored as the book_nonecomment string resource instead.
                if (comment == null || comment.contentEquals("")) {
                    comment = this.context.getText(R.string.book_nonecomment).toString();
                }
                bookDao.updateStarAndComment(this.context, mark, comment, bookId, UserPrefs.getUSER());
                BookShelfManager.getInstance(this.context).addBookById(bookId);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves both paths to canonical form, which follows '..' segments and symbolic links, then
     * requires the target to start with the base plus a trailing separator. With base /a/b, /a/b/c
     * passes but /a/bc and /a/b itself fail. Null input or an IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        if (dir == null || path == null) return false;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Folder is the book's epub path with '.download/' appended; a null or empty id gives null.
     */
    public static String getDownloadDir(String bookId) {
        String downloadDir = null;
        if (!(bookId == null || bookId.equals(""))) {
            downloadDir = BookManager.getEpubPath(bookId) + ".download/";
        }
        return downloadDir;
    }

    /**
     * Codes 1 to 4 show the description as a short toast; any other code shows nothing.
     */
    final void showMessageForCode(int code, String description) {
        switch (code) {
            case 1:
                showToast(description);
                return;
            case 2:
                showToast(description);
                return;
            case 3:
                showToast(description);
                return;
            case 4:
                showToast(description);
                return;
            default:
                return;
        }
    }

    /**
     * Reads a reply whose 'tempRel' array links an old shelf id (fileId) to a cloud uuid and whose
     * 'data' array lists cloud books. For each data entry with that uuid not yet on the shelf, it
     * adds the cloud book, then, if both old and new records exist, moves the old rank to the new
     * record, copies the local file into the new book's folder, moves notes to it and removes the
     * old book. Any JSON or file error is printed and stops the remaining work.
     */
    final void downloadCloudBook(String jsonStr, String url, String fileName) {
        String uuid;
        String uuid2;
        try {
            JSONObject json_data = new JSONObject(jsonStr);
            JSONArray array_tempRel = json_data.getJSONArray("tempRel");
            // Only the first tempRel entry is used; an empty array leaves both ids null and
            // nothing further happens.
            if (array_tempRel.length() > 0) {
                JSONObject json_tempRel = array_tempRel.getJSONObject(0);
                uuid = json_tempRel.getString("fileId");
                uuid2 = json_tempRel.getString("uuid");
            } else {
                uuid = null;
                uuid2 = null;
            }

            if (uuid2 != null && !uuid2.equals("")) {
                JSONArray array_data = json_data.getJSONArray("data");
                BookDao bookDao = new BookDao();
                int i = 0;
                while (i < array_data.length()) {
                    JSONObject json_book = array_data.getJSONObject(i);
                    if (uuid2.equals(json_book.getString("uuid"))) {
                        CloudBookInfo bookInfo = parseBook(json_book);
                        // The shelf check uses the cloud uuid, so a book already stored under that
                        // uuid is not added or moved again.
                        if (!isOnShelf(bookInfo.uuid)) {
                            BookSyncManager.addBookToShelf(this.context, bookInfo);

                            //在书架上添加书，完成后删除原来的书
                            String bookId;
                            // The new record's id is resourceId, or the uuid when resourceId is
                            // empty.
                            if ("".equals(bookInfo.resourceId)) {
                                bookId = bookInfo.uuid;
                            } else {
                                bookId = bookInfo.resourceId;
                            }

                            BookListInfo oldBook = bookDao.getBookByIdAndUser(this.context, uuid, UserPrefs.getUSER());
                            if (oldBook != null) {
                                BookListInfo tempBook = bookDao.getBookByIdAndUser(this.context, bookId, UserPrefs.getUSER());
                                // The id must equal its own file name, so an id containing a path
                                // separator is refused before it is used to build folder paths.
                                if (tempBook != null && bookId != null && bookId.equals(new File(bookId).getName())) {
                                    tempBook.rank = oldBook.rank;

                                    //更新书籍，重新入库
                                    bookDao.updateBookMeta(this.context, UserPrefs.getUSER(), tempBook);
                                    BookShelfManager.getInstance(ReadingJoyApp.app).saveItem(tempBook);
                                    // Epub files go into the book's download folder under the
                                    // record name and are unzipped into its epub path; other files
                                    // go into the book folder under the cloud title. The extension
                                    // test ignores case.
                                    if (fileName.toLowerCase().endsWith(".epub")) {
                                        String bookDir = getDownloadDir(bookId);
                                        String bookPath = bookDir + tempBook.name;
                                        // The file name comes from book data, so the copy only
                                        // happens when the destination resolves inside the
                                        // intended folder.
                                        if (isInsideDir(bookDir, bookPath)) {
                                            BookManager.copyFile(fileName, bookPath);
                                            FileUtils.unzip(bookPath, BookManager.getEpubPath(bookId));
                                            // Note stores are changed only when their singletons
                                            // exist; this branch moves notes to the new book id,
                                            // while the other branch moves them to the copied file
                                            // path.
                                            if (NoteManager.getInstance() != null) {
                                                NoteManager.getInstance().updateBookId(fileName, bookId);
                                            }
                                            if (NoteStore.getInstance() != null) {
                                                NoteStore.getInstance().changeBookId(fileName, bookId);
                                            }
                                        }
                                    } else {
                                        String bookDir = BookManager.getBookDir(bookId);
                                        String bookPath = bookDir + bookInfo.title;
                                        if (isInsideDir(bookDir, bookPath)) {
                                            BookManager.copyFile(fileName, bookPath);
                                            if (NoteManager.getInstance() != null) {
                                                NoteManager.getInstance().updateBookId(fileName, bookPath);
                                            }
                                            if (NoteStore.getInstance() != null) {
                                                NoteStore.getInstance().changeBookId(fileName, bookPath);
                                            }
                                        }
                                    }

                                    // The old record leaves the database and the shelf manager
                                    // only after the copy step, and only when both old and new
                                    // records were found.
                                    bookDao.deleteBook(this.context, uuid, UserPrefs.getUSER());
                                    BookShelfManager.getInstance(ReadingJoyApp.app).removeBook(uuid);
                                    if (current != null)
                                        current.refreshShelfAndEdit();
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also resets the select-all label to its initial text, so a previous select-all state is not
     * shown.
     */
    private void showEditBar() {
        this.toolbar.setVisibility(View.VISIBLE);
        this.selectAllButton.setText("全选");
    }

    final void hideEditBar() {
        this.toolbar.setVisibility(View.GONE);
    }

    /**
     * Every call points cloud sync updates at cloudHandler, but a sync is started only while the
     * first_clouded flag is still true, and the flag is then cleared so later calls do not start
     * one.
     */
    final void syncCloud() {
        CloudSyncManager.getInstanceFromApp().setUiHandler(this.cloudHandler);
        if (ReadingJoyApp.sysInfo.getBoolean("first_clouded", true)) {
            CloudSyncManager.getInstanceFromApp().startSyncIfIdle();
            ReadingJoyApp.sysInfo.putBoolean("first_clouded", false);
        }
    }

    /**
     * Builds a comma list of the ids in group 1 by prefixing each id with a comma and dropping the
     * first character; ids a and b give ',a,b' and then 'a,b'. An empty group gives an empty
     * string.
     */
    private String joinBookIds() {
        ArrayList books = BookShelfUtils.queryBooksByGroup(1);
        String bookIds = "";
        for (int i = 0; i < books.size(); i++) {
            bookIds = new StringBuilder().append(bookIds).append(",").append(((BookListInfo) books.get(i)).bookId).toString();
        }
        return bookIds.length() != 0 ? bookIds.substring(1) : bookIds;
    }

    /**
     * Clears any selection, toggles the toolbar, redraws without reloading data, then dismisses
     * the sync dialog and nulls it, so later refreshes no longer reach it.
     */
    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (this.selectedBooks != null) {
            this.selectedBooks.clear();
        }
        if (this.editMode) {
            showEditBar();
        } else {
            hideEditBar();
        }

        refreshShelf(false);
        if (this.syncDialog2 != null) {
            this.syncDialog2.dismiss();
            this.syncDialog2 = null;
        }
    }

    /**
     * A MODERN style uses the grid shelf and SOCIAL the list shelf; any other style leaves the
     * container as it is. On first use the shelf is created, wired to cloudHandler and bookData,
     * and added; afterwards dataChanged chooses a full data reload over a plain redraw.
     */
    @Override
    public void refreshShelf(boolean dataChanged) {
        if (this.editMode) {
            showEditBar();
        } else {
            hideEditBar();
        }

        if (this.syncDialog2 != null) {
            this.syncDialog2.dismiss();
        }

        ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();

        if (style == ShelfStyle.MODERN) {
            if (this.gridShelf2 == null) {
                this.gridShelf2 = new NewGridViewShelf(this.context, this.bookActions, this.memberShelf);
                this.gridShelf2.setHandler(this.cloudHandler);
                this.gridShelf2.setShelfListener(this.bookData);
                this.container.removeAllViews();
                this.container.addView(this.gridShelf2);
            } else if (dataChanged) {
                this.gridShelf2.loadShelfData();
            } else {
                this.gridShelf2.refreshShelf();
            }

            // Only matters when coming back from the other style, when the container still holds
            // the list shelf and must be rebuilt with the grid.
            if (style != this.lastShelfMode) {
                this.container.removeAllViews();
                this.container.addView(this.gridShelf2);
            }
        } else if (style == ShelfStyle.SOCIAL) {
            if (listShelf2 == null) {
                listShelf2 = new NewListViewShelf(context, bookActions, memberShelf);
                listShelf2.setHandler(cloudHandler);
                listShelf2.setShelfListener(bookData);
                container.removeAllViews();
                container.addView(listShelf2);
            } else if (dataChanged) {
                listShelf2.loadData();
            } else {
                listShelf2.refresh();
            }

            // Besides a style change, the list shelf is re-added when the previously remembered
            // tag equals the one init stores, and the tag read afterwards is what the next call
            // compares.
            if ("最近阅读".equalsIgnoreCase(currentSort) || style != lastShelfMode) {
                container.removeAllViews();
                container.addView(listShelf2);
            }
            currentSort = UserPrefs.getCurSelTag();
        }

        // Recorded even for styles that show neither shelf, so a later switch to grid or list
        // re-adds the shelf.
        this.lastShelfMode = style;
    }

    @Override
    public void dismissSyncDialog() {
        if (this.loadingDialog2 != null) {
            this.loadingDialog2.dismiss();
        }
    }

    @Override
    public boolean isCloudReady() {
        return CloudSyncManager.getInstanceFromApp().isSyncing();
    }

    @Override
    public void setSelectAllText(String text) {
        this.selectAllButton.setText(text);
    }

    /**
     * Allows one upload per url at a time: a url still marked pending only posts a toast to the UI
     * thread, otherwise the url is marked and a file task is queued with the book id in the common
     * parameters. A null book or a null or empty url is ignored.
     */
    @Override
    public void uploadBook(BookListInfo bookInfo) {
        if (!(bookInfo == null || bookInfo.url == null || bookInfo.url.contentEquals(""))) {
            if (isUrlPending(bookInfo.url)) {
                runOnUi(new UploadToastRunnable(this, bookInfo));
                return;
            }
            markUrlPending(bookInfo.url);
            Map values = new HashMap();
            values.put("upload", bookInfo.url);
            DownloadManager.getInstance(context).addFileTask(12, values, "http://z.bookhost.example/mobile/serverx/android/5.8", BookApiUtils.buildCommonMap("146", bookInfo.bookId), new DownloadStatusListener(this, bookInfo));
        }
    }

    /**
     * Removes any earlier message 1200 before queuing a new one a second later, so repeated calls
     * within that second lead to one message; then marks the view busy.
     */
    @Override
    public void onShow() {
        if (this.handler.hasMessages(1200)) {
            this.handler.removeMessages(1200);
        }

        this.handler.sendEmptyMessageDelayed(1200, 1000);
        setBusy(true);
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Toggles the toolbar the same way refreshShelf does, then forces a full data reload instead
     * of a redraw.
     */
    @Override
    public void refreshShelfAndEdit() {
        if (this.editMode) {
            showEditBar();
        } else {
            hideEditBar();
        }
        refreshShelf(true);
    }

    @Override
    public void reloadShelf() {
        refreshShelf(true);
    }

    @Override
    public Handler getSyncHandler() {
        return this.cloudHandler;
    }

    @Override
    public View getShelfContainer() {
        return this.container;
    }

    @Override
    public void refreshListShelves() {

    }

    /**
     * Does nothing before init creates the dialog; otherwise starts its loading state before
     * showing it.
     */
    @Override
    public void showSyncDialog() {
        if (this.loadingDialog2 != null) {
            this.loadingDialog2.startLoading(this.loadingDialog2);
            this.loadingDialog2.show();
        }
    }

    /**
     * Asks for details on every book in group 1, using joinBookIds, and tags the reply with code
     * 42. The base url already has a query, so the common parameters are joined with an ampersand.
     */
    @Override
    public void requestBookInfo() {
        if (this.httpRequester == null) {
            this.httpRequester = new HttpRequester(ReadingJoyApp.app, this.handler);
        }
        String urlString = "http://s.bookhost.example/mobile/reader/bs/book/booksInfo?book_ids=" + joinBookIds() + "&format=json";
        String params = BookApiUtils.buildQueryString(this.context, null);
        urlString = urlString.contains("?") ? new StringBuilder().append(urlString).append("&").append(params).toString() : new StringBuilder().append(urlString).append("?").append(params).toString();
        this.httpRequester.request(urlString, this.booksInfoRequestCode);
    }

    /**
     * Asks for the recommend list in one large page with common parameters added, tagging the
     * reply with code 41.
     */
    @Override
    public void requestRecommend() {
        if (this.httpRequester == null) {
            this.httpRequester = new HttpRequester(ReadingJoyApp.app, this.handler);
        }
        this.httpRequester.request(ShelfUtils.buildUrlWithParams(this.context, "http://s.bookhost.example/mobile/reader/bs/recommendList?pageIndex=0&pageNum=10000&format=json"), this.recommendRequestCode);
    }

    /**
     * Stores a DownloadStatusReceiver under the url in the host activity's fragmentCache, giving
     * it the notification manager and a new Notification; the context must be an IydBaseActivity
     * or the cast throws.
     */
    public void notifyDownload(String url) {
        Notification notification = new Notification();
        NotificationManager manager = (NotificationManager) this.context.getSystemService("notification");
        ((IydBaseActivity) this.context).fragmentCache.put(url, new DownloadStatusReceiver(this, url, manager, notification));
    }

    /**
     * Must run before the other methods: resets the sort tag, creates the dialogs, helpers and
     * member opener, inflates the layout into rootView, looks up and themes the container, panels
     * and toolbar, wires the four toolbar buttons, builds the delete dialog and loads the shelf
     * with a full reload.
     */
    @Override
    public void init() {
        // The sort tag and currentSort start equal, so the first social refresh re-adds the list
        // shelf.
        UserPrefs.setCurSelTag("最近阅读");
        this.currentSort = "最近阅读";
        requestHelper = new ShelfUtils();
        lastShelfMode = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        syncDialog2 = LoadingDialog.createWithFlag(context, "同步中,请稍候...", null, DialogFlags.FORBID_CANCEL_FLAG);
        loadingDialog2 = LoadingDialog.createWithFlag(this.context, this.context.getResources().getString(R.string.hint_rollback_data_ing), null, DialogFlags.FORBID_CANCEL_FLAG);
        bookData = new DataHost(this.context, this);
        dataManager = new ShelfActionHandler(this.context);
        dataManager.release();
        bookActions = new BookActionListener(this.context, this, dataManager);

        /**
         * 会员相关功能初始化
         */
        ShelfBookRecorder recorder = new ShelfBookRecorder(this.context);
        memberShelf = new MemberBookOpener(this.context, this, recorder);

        rootView = (ViewGroup) View.inflate(this.context, R.layout.main_tab_bookshelf_com, null);

        showMemberRedPoint = ReadingJoyApp.sysInfo.getBoolean("showMemberShelfRedPoint", true);
        showActivityRedPoint = ReadingJoyApp.sysInfo.getBoolean("showActivityShelfRedPoint", false);

        container = (FrameLayout) findViewById(R.id.shelf_container);
        container.setBackgroundColor(this.context.getResources().getColor(R.color.SurfaceColor));

        toolbar = (LinearLayout) findViewById(R.id.shelf_toolbar);
        selectAllButton = (Button) findViewById(R.id.btn_shelf_selectall);
        deleteButton = (Button) findViewById(R.id.btn_shelf_delete);
        moveButton = (Button) findViewById(R.id.btn_shelf_move);
        cancelButton = (Button) findViewById(R.id.btn_shelf_cancel);
        toolbarDivider = findViewById(R.id.shelf_divider_toolbar);

        panelOne = findViewById(R.id.shelf_bottom_panel_one);
        panelTwo = findViewById(R.id.shelf_bottom_panel_two);
        panelThree = findViewById(R.id.shelf_bottom_panel_three);
        panelOne.setBackgroundColor(context.getResources().getColor(R.color.BackgroundColor));
        panelTwo.setBackgroundColor(context.getResources().getColor(R.color.BackgroundColor));
        panelThree.setBackgroundColor(context.getResources().getColor(R.color.BackgroundColor));

        // 书架按钮使用主题色
        toolbar.setBackgroundColor(context.getResources().getColor(R.color.ReadBackgroundColor));
        toolbarDivider.setBackgroundColor(context.getResources().getColor(R.color.ReadBoundColor));
        selectAllButton.setBackgroundResource(R.drawable.shape_shelf_edit_button);
        deleteButton.setBackgroundResource(R.drawable.shape_shelf_edit_button);
        moveButton.setBackgroundResource(R.drawable.shape_shelf_edit_button);
        cancelButton.setBackgroundResource(R.drawable.shape_shelf_edit_button);
        selectAllButton.setTextColor(context.getResources().getColor(R.color.BackgroundColor2));
        deleteButton.setTextColor(context.getResources().getColor(R.color.BackgroundColor2));
        moveButton.setTextColor(context.getResources().getColor(R.color.BackgroundColor2));
        cancelButton.setTextColor(context.getResources().getColor(R.color.BackgroundColor2));

        this.selectedBooks = new ArrayList();

        // The toolbar starts hidden because editMode is false until setEditMode changes it.
        hideEditBar();

        this.selectAllButton.setOnClickListener(new SelectAllClickListener3(this));
        this.deleteButton.setOnClickListener(new ShelfPopupClickListener(this));
        this.moveButton.setOnClickListener(new ShelfEditClickListener(this));
        this.cancelButton.setOnClickListener(new ShelfMenuClickListener2(this));

        // Screen metrics come from the activity's default display; the context must be an
        // Activity.
        this.displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.deleteDialog = new ShelfActionDialog(this, this.context, getView(), "删除", "确定删除选中图书？", false, false, null);
        // Shelf data is loaded in full before the busy state is cleared.
        refreshShelf(true);
        setBusy(false);

        // A book id left in sysInfo under external_book_id is used once: the key is cleared first,
        // the book is looked up for the current user and then again with an empty user argument,
        // opened, and reported to statistics. If both lookups fail, openBook receives null and
        // reportReadStats returns without a request.
        String externalBookId = ReadingJoyApp.sysInfo.getString("external_book_id", null);
        if (!(externalBookId == null || externalBookId.equals(""))) {
            ReadingJoyApp.sysInfo.putString("external_book_id", null);
            BookDao bookDao = new BookDao();
            BookListInfo bookInfo = bookDao.getBookByIdAndUser(this.context, externalBookId, UserPrefs.getUSER());
            if (bookInfo == null) {
                bookInfo = bookDao.getBookByIdAndUser(this.context, externalBookId, "");
            }
            this.bookActions.openBook(bookInfo);
            reportReadStats(bookInfo);
        }

    }

    /**
     * Redraws whichever shelf matches the current style without reloading data; a shelf not yet
     * created is skipped.
     */
    @Override
    public void onSyncDone(String msg, int count) {
        ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (style == ShelfStyle.MODERN) {
            if (gridShelf2 != null) {
                gridShelf2.refreshShelf();
            }
        } else if (style == ShelfStyle.SOCIAL) {
            if (listShelf2 != null) {
                listShelf2.refresh();
            }
        }
    }

    /**
     * Updates the scrolling title with the shelf name from cloud settings, only when scrollText is
     * set.
     */
    @Override
    public void onResume() {
        if (scrollText != null) {
            CloudSettingsManager settingsManager = new CloudSettingsManager(context);
            scrollText.setText(settingsManager.getShelfName());
        }

    }

    /**
     * 更新书架的广播
     */
    public static class RefreshShelfReceiver extends BroadcastReceiver {

        /**
         * Reacts only to the shelf refresh action, compared without case, and refreshes the view
         * in current2; a missing isDataChanged extra means a full reload. Nothing happens before
         * any view is constructed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.readingjoy.refresh_shelf".equalsIgnoreCase(action)) {
                // 是否数据发生了改变
                boolean isDataChanged = intent.getBooleanExtra("isDataChanged", true);

                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.refreshShelf(isDataChanged);
                }
            }
        }

    }
}
