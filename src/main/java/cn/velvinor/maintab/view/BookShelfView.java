/*
 * Bookshelf tab. init inflates the layout, wires the edit-bar buttons and builds the one shelf
 * view that the current ShelfStyle and selected tag call for. refreshShelf later reloads that
 * view, or swaps it inside shelfContainer, as the style, tag or edit mode change. One lazily built
 * HttpRequester reports to handler, and request codes keep the replies apart; saveRecommendList,
 * saveBookComments and downloadCloudBook turn JSON content into BookDao rows, shelf entries and
 * files. init must run before refreshShelf, setEditMode or the edit-bar helpers, because those use
 * views that init assigns.
 */
package cn.velvinor.maintab.view;

import android.app.Activity;
import android.content.Context;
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
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.CloudBookInfo;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookReport;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookShelfUtils;
import cn.velvinor.ui.BookmarkHelper;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DataHost;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.shelf.GridViewShelf;
import cn.velvinor.ui.shelf.LastReadListViewShelf;
import cn.velvinor.ui.shelf.ListViewShelf;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfView extends BaseTabView {
    private Button cancelButton;
    /**
     * Built in init as a ShelfOperationCallback confirmation dialog for deleting the selected
     * books.
     */
    ConfirmDialog deleteDialog;
    private View divider;
    /**
     * Read by refreshShelf and refreshShelfAndEdit to decide whether the edit bar is shown.
     */
    public boolean editMode;
    private LinearLayout editBar;
    private FrameLayout shelfContainer;
    GridViewShelf gridShelf;

    private DisplayMetrics displayMetrics;
    ListViewShelf listShelf;
    LoadingDialog loadingDialog;
    LastReadListViewShelf lastReadShelf;
    ImageView coverImage;
    private ScrollTextView tipText;
    private Button moveButton;
    private Button shareButton;
    private BookmarkHelper shelfData;
    /**
     * Built in init and handed to every shelf view that refreshShelf creates, so it must exist
     * before the first refreshShelf call.
     */
    public BookActionListener shelfPresenter;
    DataHost shelfListener;
    /**
     * Tag the social-style shelf showed last time. refreshShelf compares it with the current tag
     * to tell when to swap between the recent-reading list and the normal list.
     */
    private String currentSortName;
    /**
     * Style applied on the previous refreshShelf; a difference from the current style forces the
     * container's content to be replaced.
     */
    private ShelfStyle lastShelfStyle;
    private View tabBar1;
    private View tabBar2;
    private View tabBar3;
    private LoadingDialog syncDialog;
    /**
     * Points at the last constructed instance. The refresh broadcast receiver and
     * downloadCloudBook reach the shelf through it, and it stays null until a BookShelfView is
     * constructed.
     */
    public static BookShelfView current;
    private final int typeLocal = 1;
    private final int typeCloud = 2;
    /**
     * Maps a book file path to true while its upload is queued, so uploadBook can refuse a second
     * upload of the same path. Created lazily by whichever helper touches it first.
     */
    private Map urlPendingMap;
    public Button selectAllButton;
    /**
     * Cleared whenever edit mode is switched, so a selection never survives leaving or entering
     * edit mode.
     */
    ArrayList selectedBooks;
    /**
     * Shared by requestBookInfo, requestRecommend and reportReadStats, and created by whichever
     * runs first. Its replies go to handler.
     */
    HttpRequester httpRequester;
    private ShelfUtils recommendLoader;
    private final int recommendRequest = 41;
    private final int bookInfoRequest = 42;

    /**
     * Inside this class, handler names this ShelfMessageHandler field, which hides the static
     * handler declared in BaseTabView.
     */
    final Handler handler = new ShelfMessageHandler(this);

    /**
     * Given to every shelf view created in refreshShelf and, in syncCloud, to CloudSyncManager as
     * its UI handler.
     */
    final Handler syncHandler = new SyncMessageHandler(this);

    /**
     * What code onShow posts and cancels on handler, so that a burst of onShow calls yields only
     * one pending refresh message.
     */
    private final int refreshMessage = 1200;

    public BookShelfView(Context context, Bundle arguments) {
        super(context, arguments);
        this.editMode = false;
        // Registers this instance as the one the broadcast receiver and downloadCloudBook will
        // refresh; a later instance replaces it.
        current = this;
    }

    /**
     * Switches edit mode, empties the selection, toggles the edit bar and redraws the current
     * shelf without reloading its data. Afterwards it drops the loading dialog.
     */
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
        // Setting the dialog to null means later refreshShelf calls find nothing to dismiss.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Shows the shelf view matching the current style. MODERN uses the grid. SOCIAL uses the
     * last-read list when the selected tag is "最近阅读" and the plain list otherwise. A missing view
     * is created and put in the container. An existing one reloads its data when refreshIconCache
     * is true and otherwise only redraws. Any other style leaves the container untouched.
     */
    public void refreshShelf(boolean refreshIconCache) {
        if (this.editMode) {
            showEditBar();
        } else {
            hideEditBar();
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        // The style is read fresh on every call, so a change in the sync settings takes effect on
        // the next refresh.
        ShelfStyle nowStyle = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (nowStyle == ShelfStyle.MODERN) {
            if (this.gridShelf == null) {
                this.gridShelf = new GridViewShelf(this.context, this.shelfPresenter);
                this.gridShelf.setHandler(this.syncHandler);
                this.gridShelf.setShelfListener(this.shelfListener);
                this.shelfContainer.removeAllViews();
                this.shelfContainer.addView(this.gridShelf);
            } else if (refreshIconCache) {
                this.gridShelf.loadShelfData();
            } else {
                this.gridShelf.refreshShelf();
            }
            // An existing grid is not in the container after a style change, so the container has
            // to be refilled with it.
            if (nowStyle != this.lastShelfStyle) {
                this.shelfContainer.removeAllViews();
                this.shelfContainer.addView(this.gridShelf);
            }
        } else if (nowStyle == ShelfStyle.SOCIAL) {
            if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurSelTag())) {
                if (this.lastReadShelf == null) {
                    this.lastReadShelf = new LastReadListViewShelf(this.context, this.shelfPresenter);
                    this.lastReadShelf.setHandler(this.syncHandler);
                    this.lastReadShelf.setShelfListener(this.shelfListener);
                    this.shelfContainer.removeAllViews();
                    this.shelfContainer.addView(this.lastReadShelf);
                } else if (refreshIconCache) {
                    this.lastReadShelf.loadShelfData();
                } else {
                    this.lastReadShelf.refreshShelf();
                }
                // This swaps the last-read list back in when the previous social view was the
                // plain list (currentSortName not "最近阅读") or when the style just changed. For
                // example, going from tag "最近阅读" to "最近阅读" with the same style re-adds nothing.
                if (!"最近阅读".equalsIgnoreCase(this.currentSortName) || nowStyle != this.lastShelfStyle) {
                    this.shelfContainer.removeAllViews();
                    this.shelfContainer.addView(this.lastReadShelf);
                }
            } else {
                if (this.listShelf == null) {
                    this.listShelf = new ListViewShelf(this.context, this.shelfPresenter);
                    this.listShelf.setHandler(this.syncHandler);
                    this.listShelf.setShelfListener(this.shelfListener);
                    this.shelfContainer.removeAllViews();
                    this.shelfContainer.addView(this.listShelf);
                } else if (refreshIconCache) {
                    this.listShelf.loadShelfData();
                } else {
                    this.listShelf.refreshShelf();
                }
                // This is the mirror of the last-read case: the plain list replaces the
                // container's content when the previous social view was the last-read list or the
                // style changed.
                if ("最近阅读".equalsIgnoreCase(this.currentSortName) || nowStyle != this.lastShelfStyle) {
                    this.shelfContainer.removeAllViews();
                    this.shelfContainer.addView(this.listShelf);
                }
            }
            // Only the social branch records the tag, because only that branch depends on it.
            this.currentSortName = UserPrefs.getCurSelTag();
        }
        // This is recorded for every style, including unrecognised ones, so the next call compares
        // against this call's style.
        this.lastShelfStyle = nowStyle;
    }

    public void dismissSyncDialog() {
        if (this.syncDialog != null) {
            this.syncDialog.dismiss();
        }
    }

    public boolean isCloudReady() {
        // Reports true while the cloud sync manager says it is syncing.
        return CloudSyncManager.getInstanceFromApp().isSyncing();
    }

    /**
     * The context must be an Activity, because the cast would otherwise fail. A null context skips
     * the runnable silently.
     */
    final void runOnUi(Runnable r) {
        if (this.context != null) {
            ((Activity) this.context).runOnUiThread(r);
        }
    }

    public void setSelectAllText(String text) {
        this.selectAllButton.setText(text);
    }

    /**
     * Queues an upload of the book's file unless the path is null, empty or already being
     * uploaded. A repeat request only shows the upload-start toast on the UI thread.
     */
    public void uploadBook(BookListInfo book) {
        if (book != null && book.url != null && !book.url.contentEquals("")) {
            if (isUrlPending(book.url)) {
                runOnUi(new UploadStartToast(this, book));
                return;
            }
            // The path is marked before the task is queued, so a second tap made while queueing
            // still counts as pending. The mark stays until clearUrlPending removes it.
            markUrlPending(book.url);
            Map params = new HashMap();
            params.put("upload", book.url);
            // The file path is sent under the key "upload" together with action parameters built
            // from "146" and the book id. UploadResultListener receives the outcome for this
            // particular book.
            DownloadManager.getInstance(this.context).addFileTask(12, params, "http://z.books.example/mobile/serverx/android/5.8", BookApiUtils.buildActionParams("146", book.bookId), new UploadResultListener(this, book));
        }
    }

    @Override
    public void onShow() {
        // Any refresh still waiting is dropped, so showing the tab twice within a second posts
        // only one message, one second after the last show.
        if (handler.hasMessages(refreshMessage)) {
            handler.removeMessages(refreshMessage);
        }
        handler.sendEmptyMessageDelayed(refreshMessage, 1000);
        setBusy(true);
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * The edit-bar toggle is repeated inside refreshShelf. What this adds over refreshShelf(false)
     * is the data reload.
     */
    public void refreshShelfAndEdit() {
        if (this.editMode) {
            showEditBar();
        } else {
            hideEditBar();
        }
        refreshShelf(true);
    }

    public void reloadShelf() {
        refreshShelf(true);
    }

    public Handler getSyncHandler() {
        return this.syncHandler;
    }

    public View getShelfContainer() {
        return this.shelfContainer;
    }

    public void refreshListShelves() {
        if (this.listShelf != null) {
            this.listShelf.refreshShelf();
        }
        if (this.lastReadShelf != null) {
            this.lastReadShelf.refreshShelf();
        }
    }

    public void showSyncDialog() {
        if (this.syncDialog != null) {
            this.syncDialog.startLoading(this.syncDialog);
            this.syncDialog.show();
        }
    }

    private boolean isOnShelf(String resourceId) {
        // Null or empty ids count as not on the shelf. Otherwise the id must match a BookDao entry
        // for the current user.
        return resourceId != null && !"".equals(resourceId) && new BookDao().getBookByIdAndUser(this.context, resourceId, UserPrefs.getUSER()) != null;
    }

    private void showToast(String text) {
        if (text != null) {
            CustomToast.makeText(text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills a CloudBookInfo from one cloud JSON entry. getString, getInt and getLong throw on a
     * missing key, and the catch then returns the book with only the fields read before the
     * failure. sortName and length fall back to "" and 0.
     */
    private CloudBookInfo parseBook(JSONObject jb) {
        CloudBookInfo book = new CloudBookInfo();
        try {
            book.uuid = jb.getString("uuid");
            book.origin = jb.getString("origin");
            book.title = jb.getString("title");
            book.url = jb.getString("url");
            book.resourceId = jb.getString("resourceId");
            book.coverUrl = jb.getString("pic");
            book.status = jb.getInt("isdelete");
            book.sortId = jb.getInt("sortId");
            book.sortName = jb.optString("sortName");
            book.createDate = jb.getLong("cDate");
            book.size = jb.optLong("length");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Each call starts a new thread that runs MessagePostTask with the given type, so two calls
     * run concurrently.
     */
    private void requestSync(int type) {
        Thread shelfSyncThread = new Thread(new MessagePostTask(this, type));
        shelfSyncThread.start();
    }

    final void startSyncThread(int type) {
        requestSync(type);
    }

    private void markUrlPending(String url) {
        if (this.urlPendingMap == null) {
            this.urlPendingMap = new HashMap();
        }
        this.urlPendingMap.put(url, Boolean.valueOf(true));
    }

    /**
     * Unknown paths count as not pending. The map is created here if needed so later lookups don't
     * have to check it.
     */
    private boolean isUrlPending(String url) {
        if (this.urlPendingMap == null) {
            this.urlPendingMap = new HashMap();
        }
        Boolean isDownloading = (Boolean) this.urlPendingMap.get(url);
        if (isDownloading == null) {
            return false;
        }
        return isDownloading.booleanValue();
    }

    public void requestBookInfo() {
        if (this.httpRequester == null) {
            this.httpRequester = new HttpRequester(ReadingJoyApp.app, this.handler);
        }
        // The ids come from the books in group 1, joined with commas, for example "7,9".
        String url = "http://s.books.example/mobile/reader/bs/book/booksInfo?book_ids=" + joinBookIds() + "&format=json";
        String commonParams = BookApiUtils.getCommonParams(this.context, null);
        // The base URL already carries a query, so the common parameters are always appended after
        // &.
        url += url.contains("?") ? "&" + commonParams : "?" + commonParams;
        // The request code lets handler tell this reply apart from the recommend reply.
        this.httpRequester.getChecked(url, bookInfoRequest);
    }

    /** Drops a recommend-list request still pending, before new recommendations are fetched. */
    final void resetRecommendRequest() {
        if (this.httpRequester != null) {
            this.httpRequester.cancelRequest(this.recommendRequest);
        }
    }

    public void requestRecommend() {
        if (this.httpRequester == null) {
            this.httpRequester = new HttpRequester(ReadingJoyApp.app, this.handler);
        }
        // Uses request code 41, which is the code resetRecommendRequest cancels.
        this.httpRequester.getChecked(appendCommonParams("http://s.books.example/mobile/reader/bs/recommendList?pageIndex=0&pageNum=10000&format=json"), recommendRequest);
    }

    /**
     * Sends one read-statistics hit whose counter is chosen by the file extension: .txt, .epub,
     * .pdf or .umd. Any other extension returns before a request is made. Null books, empty paths,
     * or BookManager reporting unavailable also send nothing.
     */
    private void reportReadStats(BookListInfo book) {
        if (book != null && book.url != null && !book.url.equals("") && BookManager.isAvailable()) {
            if (this.httpRequester == null) {
                this.httpRequester = new HttpRequester(ReadingJoyApp.app, this.handler);
            }
            String url = null;
            if (book.url.endsWith(".txt")) {
                url = "http://s.books.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.txt";
            } else if (book.url.endsWith(".epub")) {
                url = "http://s.books.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.epub";
            } else if (book.url.endsWith(".pdf")) {
                url = "http://s.books.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.pdf";
            } else if (book.url.endsWith(".umd")) {
                url = "http://s.books.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.umd";
            } else {
                return;
            }
            String commonParams = BookApiUtils.getCommonParams(this.context, null);
            url = url.contains("?") ? url + "&" + commonParams : url + "?" + commonParams;
            // Request code 2 marks this reply as a statistics hit.
            this.httpRequester.getChecked(url, 2);
        }
    }

    /**
     * Frees a path for uploadBook. If the map doesn't exist yet it is only created, since nothing
     * can be pending.
     */
    final void clearUrlPending(String url) {
        if (this.urlPendingMap == null) {
            this.urlPendingMap = new HashMap();
        } else {
            this.urlPendingMap.remove(url);
        }
    }

    /**
     * Null or empty URLs come back unchanged. Otherwise the separator depends on whether the URL
     * already has a query: "a?x=1" becomes "a?x=1&" plus the parameters, and "a" becomes "a?" plus
     * the parameters.
     */
    final String appendCommonParams(String url) {
        if (url == null || "".equals(url)) {
            return url;
        }
        String commonParams = BookApiUtils.getCommonParams(this.context, "");
        if (url.contains("?")) {
            return url + "&" + commonParams;
        }
        return url + "?" + commonParams;
    }

    /**
     * Replaces the current user's recommendation reports with the entries of the "list" array.
     */
    final void saveRecommendList(String content) {
        BookDao bookDao = new BookDao();
        try {
            JSONObject jo = new JSONObject(content);
            // Old reports are deleted before the array is read. If "list" is missing the user ends
            // up with no reports, and if an entry fails partway, the entries inserted before it
            // remain.
            bookDao.deleteBookReports(this.context, UserPrefs.getUSER());
            JSONArray ja = jo.getJSONArray("list");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb = ja.getJSONObject(i);
                BookReport report = new BookReport();
                report.bookName = jb.getString("bookName");
                report.reason = jb.getString("reason");
                report.date = jb.getLong("date");
                report.bookId = jb.getString("bookId");
                report.user = UserPrefs.getUSER();
                bookDao.insertBookReport(this.context, report);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each entry of "list", stores the star mark and comment on the user's book and adds the
     * book id to BookShelfManager. A failure stops the loop, and the entries already processed
     * stay updated.
     */
    final void saveBookComments(String content) {
        BookDao bookDao = new BookDao();
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray ja = jo.getJSONArray("list");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb = ja.getJSONObject(i);
                String bookId = jb.getString("bookId");
                String comment = jb.getString("userComment");
                int mark = jb.getInt("mark");
                // An empty comment from the server is replaced with the default comment string
                // resource, so the shelf never stores a blank one.
                if (comment == null || comment.contentEquals("")) {
                    comment = this.context.getText(R.string.str_shelf_default_comment).toString();
                }
                bookDao.updateStarAndComment(this.context, mark, comment, bookId, UserPrefs.getUSER());
                BookShelfManager.getInstance(this.context).addBookById(bookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty id, and otherwise the book's epub path followed by
     * ".download/".
     */
    public static String getDownloadDir(String resourceId) {
        return (resourceId == null || resourceId.equals("")) ? null : BookManager.getEpubPath(resourceId) + ".download/";
    }

    /**
     * Accepts only a bare file name. "." and ".." are rejected, and so is "a/b", because
     * File.getName returns "b", which differs from the input.
     */
    private static boolean isPlainName(String name) {
        return name != null && !".".equals(name) && !"..".equals(name) && name.equals(new File(name).getName());
    }

    /**
     * Compares canonical paths, so ".." steps are resolved first. With dir "/d" and path
     * "/d/../e", the target "/e" does not start with "/d/" and is rejected. A path equal to dir
     * itself is rejected too, and so is any IO failure.
     */
    private static boolean isWithin(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Toasts the message for codes 1 to 4 and ignores every other code. A null message shows
     * nothing, because showToast checks for it.
     */
    final void showMessageForCode(int code, String message) {
        switch (code) {
            case 1:
                showToast(message);
                return;
            case 2:
                showToast(message);
                return;
            case 3:
                showToast(message);
                return;
            case 4:
                showToast(message);
                return;
            default:
                return;
        }
    }

    // Replaces the local shelf entry of an uploaded file with its cloud copy and moves the file and notes along.
    final void downloadCloudBook(String content, String downloadUrl, String filePath) {
        // The first "tempRel" entry pairs the old local id (fileId) with the new cloud uuid. Only
        // the "data" entry with that uuid is handled, and only if it is not already on the shelf.
        // An empty tempRel or empty uuid does nothing.
        JSONObject json = null;
        try {
            json = new JSONObject(content);
            JSONArray relation = json.getJSONArray("tempRel");
            String lastUuid = null;
            String newUuid = null;
            if (relation.length() > 0) {
                JSONObject rel = relation.getJSONObject(0);
                lastUuid = rel.getString("fileId");
                newUuid = rel.getString("uuid");
            }
            if (newUuid != null && !newUuid.equals("")) {
                JSONArray array = json.getJSONArray("data");
                BookDao bookManagers = new BookDao();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jdata = array.getJSONObject(i);
                    if (newUuid.equals(jdata.getString("uuid"))) {
                        CloudBookInfo book = parseBook(jdata);
                        if (!isOnShelf(book.uuid)) {
                            BookSyncManager.addBookToShelf(this.context, book);
                            String resourceId = null;
                            // A cloud book without a resource id is keyed by its uuid.
                            if ("".equals(book.resourceId)) {
                                resourceId = book.uuid;
                            } else {
                                resourceId = book.resourceId;
                            }
                            // The id becomes a directory name below, so anything other than a bare
                            // name skips this entry. The book has already been added to the shelf
                            // by then.
                            if (!isPlainName(resourceId)) {
                                continue;
                            }
                            // Migration needs both the old local entry and the new entry that
                            // addBookToShelf just created; if either is missing, nothing further
                            // happens.
                            BookListInfo oldInfo = bookManagers.getBookByIdAndUser(this.context, lastUuid, UserPrefs.getUSER());
                            if (oldInfo != null) {
                                BookListInfo newInfo = bookManagers.getBookByIdAndUser(this.context, resourceId, UserPrefs.getUSER());
                                if (newInfo != null) {
                                    // The old entry's date is carried over to the new entry before
                                    // both the database and BookShelfManager are updated.
                                    newInfo.date = oldInfo.date;
                                    bookManagers.updateBookMeta(this.context, UserPrefs.getUSER(), newInfo);
                                    BookShelfManager.getInstance(ReadingJoyApp.app).saveItem(newInfo);
                                    // An epub is copied into the download directory under the new
                                    // entry's name and unpacked into the epub path. Its notes are
                                    // then re-keyed from the old file path to the resource id.
                                    if (downloadUrl.toLowerCase().endsWith(".epub")) {
                                        StringBuilder filePathBuilder = new StringBuilder();
                                        filePathBuilder.append(getDownloadDir(resourceId)).append(newInfo.name);
                                        String downFilePath = filePathBuilder.toString();
                                        // A name that would resolve outside the download directory
                                        // skips this entry before anything is written.
                                        if (!isWithin(getDownloadDir(resourceId), downFilePath)) {
                                            continue;
                                        }
                                        BookManager.copyFile(downloadUrl, downFilePath);
                                        FileUtils.unzip(downFilePath, BookManager.getEpubPath(resourceId));
                                        if (NoteManager.getInstance() != null) {
                                            NoteManager.getInstance().updateBookId(downloadUrl, resourceId);
                                        }
                                        if (NoteStore.getInstance() != null) {
                                            NoteStore.getInstance().changeBookId(downloadUrl, resourceId);
                                        }
                                    } else {
                                        StringBuilder filePathBuilder = new StringBuilder();
                                        // Any other format is copied into the book directory under
                                        // the cloud title, and its notes are re-keyed to the new
                                        // file path rather than to the id.
                                        filePathBuilder.append(BookManager.getBookDir(resourceId)).append(book.title);
                                        String downFilePath = filePathBuilder.toString();
                                        if (!isWithin(BookManager.getBookDir(resourceId), downFilePath)) {
                                            continue;
                                        }
                                        BookManager.copyFile(downloadUrl, downFilePath);
                                        if (NoteManager.getInstance() != null) {
                                            NoteManager.getInstance().updateBookId(downloadUrl, downFilePath);
                                        }
                                        if (NoteStore.getInstance() != null) {
                                            NoteStore.getInstance().changeBookId(downloadUrl, downFilePath);
                                        }
                                    }
                                    // The old local entry is removed only after the file has been
                                    // copied and the notes re-keyed.
                                    bookManagers.deleteBook(this.context, lastUuid, UserPrefs.getUSER());
                                    BookShelfManager.getInstance(ReadingJoyApp.app).removeBook(lastUuid);
                                    // The refresh goes through current, the registered instance,
                                    // which need not be this object.
                                    if (current != null) {
                                        current.refreshShelfAndEdit();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or file error ends the whole run, and the steps already done are kept.
            e.printStackTrace();
        }
    }

    /**
     * Showing the bar also resets the select-all button's text to "全选", so a stale label from a
     * previous selection doesn't linger.
     */
    private void showEditBar() {
        this.editBar.setVisibility(View.VISIBLE);
        this.selectAllButton.setText("全选");
    }

    final void hideEditBar() {
        this.editBar.setVisibility(View.GONE);
    }

    /**
     * Points sync updates at syncHandler. A sync is started only on the first run: the
     * "first_clouded" flag defaults to true and is cleared after the start.
     */
    private void syncCloud() {
        CloudSyncManager.getInstanceFromApp().setUiHandler(this.syncHandler);
        if (ReadingJoyApp.sysInfo.getBoolean("first_clouded", true)) {
            CloudSyncManager.getInstanceFromApp().startSyncIfIdle();
            ReadingJoyApp.sysInfo.putBoolean("first_clouded", false);
        }
    }

    /**
     * Builds ",id1,id2" and then cuts off the leading comma. For ids 7 and 9 that gives "7,9", and
     * an empty group gives "".
     */
    private String joinBookIds() {
        ArrayList bookList = BookShelfUtils.queryBooksByGroup(1);
        String ids = "";
        for (int i = 0; i < bookList.size(); i++) {
            ids = ids + "," + ((BookListInfo) bookList.get(i)).bookId;
        }
        if (ids.length() != 0) {
            return ids.substring(1);
        }
        return ids;
    }

    /**
     * Sets the tag to "最近阅读", loads bookmarks, inflates the layout, themes and wires the edit bar,
     * builds the first shelf and then opens any book recorded as external_book_id. lastShelfStyle
     * is set before refreshShelf, so the first refresh adds its view only once.
     */
    public void init() {
        UserPrefs.setCurSelTag("最近阅读");
        this.currentSortName = "最近阅读";
        this.recommendLoader = new ShelfUtils();
        this.lastShelfStyle = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        this.loadingDialog = LoadingDialog.createWithFlag(this.context, "同步中,请稍候...", null, DialogFlags.FORBID_CANCEL_FLAG);
        this.syncDialog = LoadingDialog.createWithFlag(this.context, this.context.getResources().getString(R.string.str_common_change_wait), null, DialogFlags.FORBID_CANCEL_FLAG);
        this.shelfData = new BookmarkHelper(this.context);
        // The bookmark data is loaded before the presenter that takes it is built.
        this.shelfData.load();
        this.shelfPresenter = new BookActionListener(this.context, this, this.shelfData);
        // The layout must be inflated before any findViewById call, because that method looks
        // inside rootView.
        this.rootView = (ViewGroup) View.inflate(this.context, R.layout.book_shelf_view, null);
        this.shelfContainer = (FrameLayout) findViewById(R.id.shelf_framelayout);
        this.shelfContainer.setBackgroundColor(this.context.getResources().getColor(R.color.shelf_bg_default_color));
        this.editBar = (LinearLayout) findViewById(R.id.bluk_mgr);
        this.selectAllButton = (Button) findViewById(R.id.btn_selall);
        this.moveButton = (Button) findViewById(R.id.btn_del);
        this.shareButton = (Button) findViewById(R.id.btn_cancel);
        this.cancelButton = (Button) findViewById(R.id.btn_sort);
        this.divider = findViewById(R.id.top_line);
        this.tabBar1 = findViewById(R.id.menu_line1);
        this.tabBar2 = findViewById(R.id.menu_line2);
        this.tabBar3 = findViewById(R.id.menu_line3);
        this.tabBar1.setBackgroundColor(this.context.getResources().getColor(R.color.theme_bg_pop_vertical_line));
        this.tabBar2.setBackgroundColor(this.context.getResources().getColor(R.color.theme_bg_pop_vertical_line));
        this.tabBar3.setBackgroundColor(this.context.getResources().getColor(R.color.theme_bg_pop_vertical_line));
        this.editBar.setBackgroundColor(this.context.getResources().getColor(R.color.theme_bg_pop));
        this.divider.setBackgroundColor(this.context.getResources().getColor(R.color.theme_bg_pop_division_line));
        this.selectAllButton.setBackgroundResource(R.drawable.scan_action_button_bg);
        this.moveButton.setBackgroundResource(R.drawable.scan_action_button_bg);
        this.shareButton.setBackgroundResource(R.drawable.scan_action_button_bg);
        this.cancelButton.setBackgroundResource(R.drawable.scan_action_button_bg);
        this.selectAllButton.setTextColor(this.context.getResources().getColor(R.color.theme_text_pop));
        this.moveButton.setTextColor(this.context.getResources().getColor(R.color.theme_text_pop));
        this.shareButton.setTextColor(this.context.getResources().getColor(R.color.theme_text_pop));
        this.cancelButton.setTextColor(this.context.getResources().getColor(R.color.theme_text_pop));
        this.selectedBooks = new ArrayList();
        hideEditBar();
        // Each edit-bar button gets its own listener: select all, the menu for selected books,
        // cancelling edit mode and the book-list menu.
        this.selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        this.moveButton.setOnClickListener(new SelectedBooksMenuListener(this));
        this.shareButton.setOnClickListener(new CancelEditClickListener(this));
        this.cancelButton.setOnClickListener(new BookListMenuListener(this));
        this.displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        // getView returns rootView, so this dialog can only be built after the inflate above.
        this.deleteDialog = new ShelfOperationCallback(this, this.context, getView(), "删除", "确定删除选中图书？", false, false, null);
        // The first call sees no shelf view yet, so it creates one for the current style.
        refreshShelf(true);
        setBusy(false);
        // The stored book is opened only once: the key is cleared before the book is opened.
        String externalBookId = ReadingJoyApp.sysInfo.getString("external_book_id", null);
        if (externalBookId != null && !externalBookId.equals("")) {
            ReadingJoyApp.sysInfo.putString("external_book_id", null);
            BookDao bookDao = new BookDao();
            BookListInfo book = bookDao.getBookByIdAndUser(this.context, externalBookId, UserPrefs.getUSER());
            if (book == null) {
                // If the current user has no such book, the lookup is retried under an empty user
                // name. The result may still be null; reportReadStats ignores null.
                book = bookDao.getBookByIdAndUser(this.context, externalBookId, "");
            }
            this.shelfPresenter.openBook(book);
            reportReadStats(book);
        }
    }

    /**
     * Redraws only the shelf view that matches the current style and tag, and only if that view
     * already exists.
     */
    public void onSyncDone(String jsonMessage, int linkType) {
        ShelfStyle nowStyle = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (nowStyle == ShelfStyle.MODERN) {
            if (this.gridShelf != null) {
                this.gridShelf.refreshShelf();
            }
        } else if (nowStyle == ShelfStyle.SOCIAL) {
            if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurSelTag())) {
                if (this.lastReadShelf != null) {
                    this.lastReadShelf.refreshShelf();
                }
            } else if (this.listShelf != null) {
                this.listShelf.refreshShelf();
            }
        }
    }

    @Override
    public void onResume() {
        // Shows the shelf name from the cloud settings whenever the tab resumes, if the tip view
        // is present.
        if (this.tipText != null) {
            this.tipText.setText(new CloudSettingsManager(this.context).getShelfName());
        }
    }
}
