/*
 * Backs the reader view's BookEngine callbacks for ReaderActivity: it draws the page footer,
 * loading page and bookmark icon with shared Paint objects, stores bookmarks, notes and reading
 * positions, and starts cloud sync and a statistics ping on worker threads. Most storage calls
 * branch on getUserType(): value 1 (the activity's workDir) goes to NoteManager2 or BookDao2,
 * anything else to NoteManager or BookDao. Theme, highlight and footer colors are written into
 * static AppPaths fields. The activity and its BookView are captured once in the constructor.
 */
package cn.velvinor.iyd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cloud.BookmarkSync;
import cn.velvinor.cloud.BookmarkSync2;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.NoteSyncManager;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.endpage.TocFragment;
import cn.velvinor.iyd.menu.ReaderMenu;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.toc.ReaderTocFragment;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.menu.Brightness;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookEngine;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.pagination.BookStream;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * 阅读器回调实现类
 * 实现 com.velvinor.readeriyd.BookEngine 接口，给 bookView 提供运行时的方法
 */
public class ReaderCallbacks implements BookEngine {
    
    ReaderActivity activity;
    /**
     * Taken once from the activity in the constructor.
     */
    private BookView bookView;
    
    public static int progressMax = 50;
    public static int progressDefault = 50;
    
    // 屏幕方向（-1=未设置, 0=横屏, 1=竖屏）
    int lastOrientation = -1;
    
    // 页码信息样式
    private Paint pageInfoPaint = new Paint();
    /**
     * Outline for the battery box and the loading bar, filled by progressPaint; both are recolored
     * on each draw from the current text color.
     */
    private Paint borderPaint = new Paint();
    private Paint progressPaint = new Paint();
    
    // 书签图标
    Bitmap bookmarkBitmap = null;
    
    // 屏幕密度
    private float density;
    
    // ReaderMenu 管理器
    private ReaderMenu menuPopup;
    
    // 是否绘制页脚的电量和阅读进度
    public static boolean showProgressBar;
    
    /**
     * 使用 ReaderActivity 创建回调实例
     * 
     * @param activity ReaderActivity 实例
     */
    public ReaderCallbacks(final ReaderActivity activity) {
        // activity must be set before applyThemeColors, which reads the day/night mode through it;
        // density is read before the paints so text sizes scale, e.g. density 2 gives 26px text.
        this.activity = activity;
        this.bookView = activity.getBookView();
        this.density = activity.getResources().getDisplayMetrics().density;
        applyThemeColors();
        ReaderPrefs.getAnimMode();
        ReaderPrefs.loadTextSize();

        // A saved brightness, when present, is applied to this activity on construction.
        if (Brightness.hasSavedBrightness()) {
            Brightness.setBrightness(Brightness.getSavedLightValue(), activity);
        }
        
        pageInfoPaint.setTextSize(13 * density);
        pageInfoPaint.setColor(0x99666666);
        pageInfoPaint.setAntiAlias(true);
        pageInfoPaint.setTextAlign(Paint.Align.RIGHT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xff000000);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(0xff000000);
        progressPaint.setTextSize(13 * density);
    }
    
    /**
     * 非导入、非本机的书籍发送一次统计请求
     * 
     * @param bookId 书籍ID
     * @param bookPath 书籍路径
     */
    private void uploadReadRecord(String bookId, String bookPath) {
        // The book record comes from BookDao2 for user type 1 and from BookDao otherwise; a
        // missing record sends nothing.
        int userType = getUserType();
        BookListInfo bookInfo = null;
        if (userType == 1) {
            bookInfo = new BookDao2().getBook(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        } else {
            bookInfo = new BookDao().getBookByIdAndUser(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        }
        // Books with status "import" or "本机" are skipped; for the rest a PingThread is marked
        // daemon before start, as Thread.setDaemon requires.
        if (bookInfo != null && !"import".equals(bookInfo.bookStatus)
                && !"本机".equals(bookInfo.bookStatus)) {
            PingThread pingThread = new PingThread();
            pingThread.setDaemon(true);
            pingThread.start();
        }
    }
    
    /**
     * True when BookmarkSync2 reports local bookmarks; syncCloud uses it as one trigger for cloud
     * books.
     */
    private boolean isAutoSyncOn(Context ctx) {
        return new BookmarkSync2(ctx).hasLocalBookmarks();
    }
    
    /**
     * True when NoteSyncManager reports local notes; it is the only trigger for local books in
     * syncCloud.
     */
    private boolean isMemberSyncOn(Context ctx) {
        return new NoteSyncManager(ctx).hasLocalNotes();
    }
    
    /**
     * Returns the activity's workDir, or 0 without an activity; value 1 selects the second set of
     * stores throughout this class.
     */
    private int getUserType() {
        return activity != null ? activity.workDir : 0;
    }
    
    /**
     * 云端同步核心逻辑
     * 
     * @param ctx
     */
    final void syncCloud(Context ctx, String bookRoot, boolean isLocalBook) {
        // Runs on the worker thread started by syncBook. A local book calls startSyncIfIdle only
        // when local notes exist; a cloud book schedules the default timeout if any of the three
        // checks passes, tested left to right and stopping at the first true. bookRoot is only
        // read in the cloud branch, where syncBook has checked it is non-null.
        if (isLocalBook) {
            if (isMemberSyncOn(ctx)) {
                CloudSyncManager m = CloudSyncManager.getInstanceFromApp();
                m.startSyncIfIdle();
            }
        } else {
            if (hasCloudBook(ctx, bookRoot) || isAutoSyncOn(ctx) || isMemberSyncOn(ctx)) {
                CloudSyncManager m = CloudSyncManager.getInstanceFromApp();
                m.scheduleDefaultTimeout();
            }
        }
    }
    
    private boolean isHelpBook() {
        String bookPath = null;
        
        if (activity != null) {
            bookPath = activity.getFilePath();
        }
        
        // Only a path ending in "/iydhelp.epub" counts; a missing activity or path gives false.
        if (bookPath != null && bookPath.endsWith("/iydhelp.epub")) {
            return true;
        }
        return false;
    }
    
    private Bitmap getBookmarkBitmap() {
        // Decoded from resources on first use and cached, so later calls reuse the same Bitmap.
        if (bookmarkBitmap == null) {
            bookmarkBitmap = BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.drawable.book_on_bookmark);
        }
        return bookmarkBitmap;
    }
    
    private boolean hasCloudBook(Context ctx, String bookId) {
        // A book counts only if CloudUtils finds a chapter for the id and BookmarkSync then
        // reports local changes; without a chapter it returns false before BookmarkSync is
        // created.
        boolean isCloudBook = CloudUtils.findChapter(bookId, ctx) != null;
        if (!isCloudBook) {
            return false;
        }
        BookmarkSync m = new BookmarkSync(ctx);
        return m.hasLocalChanges();
    }
    
    private void showToast(String msg) {
        CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 切换阅读菜单
     */
    @Override
    public void onMenuRequested(Context context) {
        // Does nothing when the activity is gone.
        if (activity != null) {
            activity.toggleReaderMenu();
        }
    }
    
    @Override
    public void onNoPreviousChapter(Context context) {
        showToast(activity.getResources().getString(R.string.reader_no_prev_chapter));
    }
    
    @Override
    public void onChapterUnavailable(Context context) {
        // A download is only tried for a book with a chapter list, while the book end is not shown and
        // the view is not locked; otherwise the user is asked to buy.
        if (bookView != null && bookView.hasChapterList() && !bookView.isBookEndShown()
                && !bookView.isLocked()) {
            BookDao bookDao = new BookDao();
            String logo = bookDao.getBookStatus(ReadingJoyApp.app, bookView.getBookId(),
                    UserPrefs.getUSER());
            // A status equal to either BookTransformer marker calls showObleTecEnd; any other
            // status, including null, downloads the current chapter.
            if (logo != null
                    && (logo.equals(BookTransformer.endMarker) || logo.equals(BookTransformer.serializedMarker))) {
                activity.showObleTecEnd();
            } else {
                activity.downloadCurrentChapter();
            }
        } else {
            showToast(activity.getResources().getString(R.string.reader_buy_chapter));
        }
    }
    
    /**
     * 切换章节目录
     */
    @Override
    public void showToc(Context context) {
        // Orientation is coded 0 for landscape and 1 otherwise, matching the lastOrientation
        // values.
        int orientation;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        } else {
            orientation = 1;
        }
        // The first call only records the orientation and goes on; a call whose orientation
        // differs from the recorded one records it and returns without opening the list. Example:
        // recorded 1, device rotated to landscape, the call stores 0 and returns, and the next
        // call opens it.
        if (-1 == lastOrientation) {
            lastOrientation = orientation;
        } else {
            if (orientation != lastOrientation) {
                lastOrientation = orientation;
                return;
            }
        }
        
        // Only an IydBaseActivity context can host the fragment; user type 1 gets
        // ReaderTocFragment and others TocFragment, each under its own tag.
        if (context instanceof IydBaseActivity) {
            if (getUserType() == 1) {
                ((IydBaseActivity) context).replaceFragment(ReaderTocFragment.class,
                        "meber_fragment_toc", true, null);
            } else {
                ((IydBaseActivity) context).replaceFragment(TocFragment.class,
                        "fragment_toc", true, null);
            }
        }
    }
    
    @Override
    public int transformLength(int srcLen, long timestampMs) {
        // Builds fresh DeviceInfo and XorCipher objects on each call and returns what applyKey
        // gives for srcLen.
        DeviceInfo dev = new DeviceInfo(ReadingJoyApp.app);
        XorCipher cipher = new XorCipher(ReadingJoyApp.app);
        return dev.applyKey(cipher, srcLen, 1);
    }
    
    /**
     * 保存书签
     * 
     * @param annotation 标注对象
     */
    @Override
    public int saveBookmark(Annotation annotation) {
        // -1 is returned whenever no store receives the bookmark.
        int ret = -1;
        
        Log.v("ReaderBookMark", "Bookmark ["
                + "bookid=" + annotation.namespace //
                + ", chapterid=" + annotation.chapterIndex //
                + ", chaptername=" + annotation.chapterTitle //
                + ", desc=" + annotation.desc //
                + ", localcreatetime=" + annotation.timestamp //
                + ", fileRoot=" + annotation.label //
                + ", point=" + annotation.startOffset //
                + ", length=" + annotation.length //
                + ", type=" + annotation.type //
                + ", remark=" + annotation.path //
                + ", chapteridcloud=" + annotation.anchor //
                + ", pointcloud=" + annotation.position //
                + "]");
        
        // A bookmark is stored only when startOffset is at most length; e.g. startOffset 120 with
        // length 100 returns -1.
        if (annotation.startOffset <= annotation.length) {
            int userType = getUserType();
            // User type 1: namespaces containing "/.books/" go to NoteManager, all others to
            // NoteManager2. Other users: anything under "/.memberBooks/" is skipped and the rest
            // goes to NoteManager.
            if (userType == 1) {
                if (annotation.namespace.contains("/.books/")) {
                    ret = NoteManager.getInstance().insertBookmarkSafe(annotation, true, true);
                } else {
                    ret = NoteManager2.getInstance().addNote(annotation, true, false);
                }
            } else {
                if (!annotation.namespace.contains("/.memberBooks/")) {
                    ret = NoteManager.getInstance().insertBookmarkSafe(annotation, true, true);
                }
            }
        }
        return ret;
    }
    
    @Override
    public Cursor queryRange(String fileRoot, long start, long end) {
        // Returns the matching store's cursor for start to end under fileRoot; the caller owns the
        // returned cursor.
        int userType = getUserType();
        if (userType == 1) {
            return NoteManager2.getInstance().queryOverlappingNotes(fileRoot, start, end);
        } else {
            return NoteManager.getInstance().queryOverlapping(fileRoot, start, end);
        }
    }
    
    @Override
    public void showMenu(Context context, int x, int y, int pageLimit) {
        // A new menu is built on each call and kept in menuPopup, so getMenuPopup returns the
        // latest one.
        menuPopup = new ReaderMenu(activity);
        menuPopup.showAt(x, y, pageLimit);
    }
    
    /**
     * 绘制书签图标，超出屏幕右边时向左平移
     * 
     * @param canvas
     * @param x
     * @param y
     */
    @Override
    public void drawBookmarkIcon(Canvas canvas, float x, float y) {
        if (getBookmarkBitmap() != null) {
            // Only the first four fifths of the bitmap width must stay on screen. Example: x 700
            // and width 50 give a tip at 740; on a 720-wide screen x shifts left by 20 to 680.
            // getWidth() * 4 / 5 uses integer division.
            float tipRightX = x + (getBookmarkBitmap().getWidth() * 4 / 5);
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            float overflow = 0;
            if (tipRightX > screenWidth) {
                overflow = tipRightX - screenWidth;
                x -= overflow;
            }
            canvas.drawBitmap(getBookmarkBitmap(), x, y, null);
        }
    }
    
    @Override
    public void drawPageHeader(Canvas canvas, int w, int h, float percent) {
    }
    
    @Override
    public void onOpenFailed(String filePath) {
        // Posting to handler runs FinishReaderTask on the thread that built this object, after the
        // current call returns.
        if (activity != null) {
            handler.post(new FinishReaderTask(this));
        }
    }
    
    /**
     * Bound to the looper of the thread that constructs ReaderCallbacks; field initializers run
     * before the constructor body whatever their position in the class.
     */
    private Handler handler = new Handler();
    
    @Override
    public void flush() {
        if (activity != null) {
            // Only the activity's idle timer is refreshed here.
            activity.refreshIdleTimer();
        }
    }
    
    @Override
    public void drawLoadingPage(Canvas canvas, TextPaint textPaint, int pageLimit, int w, int h, File file) {
        // pageLimit is used as a percentage from 0 to 100, both in the label and in the bar fill.
        String loadingText = activity.getResources().getString(R.string.loading);
        String progressText = activity.getResources().getString(R.string.loading_progress);
        String msg = loadingText + progressText + pageLimit + "%";
        canvas.drawColor(AppPaths.backgroundColor);
        int color = AppPaths.textColor;
        // A background bitmap, when set, is stretched over the whole w by h page on top of the
        // solid color.
        if (AppPaths.backgroundBitmap != null) {
            Rect bgSrc = new Rect(0, 0, AppPaths.backgroundBitmap.getWidth(), AppPaths.backgroundBitmap.getHeight());
            Rect bgDst = new Rect(0, 0, w, h);
            canvas.drawBitmap(AppPaths.backgroundBitmap, bgSrc, bgDst, null);
        }
        textPaint.setColor(color);
        StaticLayout staticLayout = new StaticLayout(msg, textPaint, (int) (w * 0.7f), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        // The text block is centered horizontally and ends just above 70% of the height, where the
        // bar begins.
        float x = (w - staticLayout.getWidth()) / 2;
        float y = h * 0.7f - staticLayout.getHeight();
        
        // Translating back restores the canvas origin before the bar is drawn.
        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.translate(-x, -y);
        
        // The bar spans 80% of the width and is 15px high. Example: w 1000 and pageLimit 25 give
        // an outline from 100 to 900 and a fill from 100 to 300, computed with integer math.
        int barWidth = (int) (w * 0.8f);
        int barLeft = (w - barWidth) / 2;
        int barRight = (w + barWidth) / 2;
        int barTop = (int) (h * 0.7f);
        int barBottom = barTop + 15;
        borderPaint.setColor(color);
        progressPaint.setColor(color);
        canvas.drawRect(new RectF(barLeft, barTop, barRight, barBottom), borderPaint);
        canvas.drawRect(new RectF(barLeft, barTop, barLeft + barWidth * pageLimit / 100, barBottom), progressPaint);
    }
    
    @Override
    public void deleteNote(int id) {
        if (getUserType() == 1) {
            NoteManager2.getInstance().deleteNoteById(id);
        } else {
            NoteManager.getInstance().deleteById(id);
        }
    }
    
    /**
     * 缓存 ReaderMenu，用于 hide
     */
    public ReaderMenu getMenuPopup() {
        return menuPopup;
    }
    
    @Override
    public Cursor queryNote(int id) {
        int userType = getUserType();
        if (userType == 1) {
            return NoteManager2.getInstance().queryNoteById(id);
        } else {
            return NoteManager.getInstance().queryById(id);
        }
    }
    
    @Override
    public void adjustBrightness(int step) {
        // A result under 10 reapplies the saved value unchanged; e.g. saved 12 with step -5 gives
        // 7, so 12 is applied, while step +5 applies 17.
        Brightness.setBrightness((int) (Brightness.getSavedLightValue() + step) < 10 ? (int) Brightness.getSavedLightValue() : (int) (Brightness.getSavedLightValue() + step), activity);
    }
    
    @Override
    public void reportReading(int params) {
        // Each call with a book view runs uploadReadRecord, which may start a new ping thread.
        if (bookView != null) {
            uploadReadRecord(bookView.getBookId(), bookView.getBookPath());
        }
    }
    
    public static boolean flagDb = false;
    /**
     * Static, so the last chapter seen is shared by all instances, while lastBookId is per
     * instance; 0x270f is 9999, the same value onChapterChanged resets to.
     */
    private static int lastChapterIndex = 0x270f;
    public static String lastFilePath = null;
    private String lastBookId = "";
    
    /**
     * 章节变化时触发预读
     */
    @Override
    public void onChapterChanged(int params) {
        // Only books with a BookDao status take part. A new book id resets the chapter memory to
        // 9999; the next chapter is requested only when params differs from the last index, so
        // calls with 3, 3, 4 request it twice.
        BookDao bookDao = new BookDao();
        String logo = bookDao.getBookStatus(ReadingJoyApp.app, bookView.getBookId(), UserPrefs.getUSER());
        if (logo != null) {
            if (!lastBookId.equals(bookView.getBookId())) {
                lastBookId = bookView.getBookId();
                lastChapterIndex = 9999;
            }
            if (lastChapterIndex != params) {
                lastChapterIndex = params;
                activity.downloadNextCmChapter();
            }
        }
    }
    
    @Override
    public void updateMenu(Context context, int offset, int width, int height) {
        
    }
    
    @Override
    public void onPageEndReached(Context context, float place_x, float place_y, float startX, float startY) {
        activity.showEndPageIfNeeded();
    }
    
    @Override
    public void sync() {
    }
    
    @Override
    public void close() {
    }
    
    @Override
    public void syncBook(Context context, String filepath) {
        boolean isLocalBook = true;
        String cloudBookId = null;
        
        // Only paths ending in ".iyd/" are cloud books; their directory name becomes the id, and a
        // null id ends the call without syncing. Local books pass a null id.
        if (filepath.endsWith(".iyd/")) {
            cloudBookId = CloudUtils.extractDirName(filepath);
            if (cloudBookId == null) {
                return;
            }
            isLocalBook = false;
        }
        // The manager instance is fetched on the calling thread before the worker thread asks for
        // it again.
        CloudSyncManager.getInstanceFromApp();
        CloudSyncTask task = new CloudSyncTask(this, context, cloudBookId, isLocalBook);
        // syncCloud runs on a new thread, off the caller's thread.
        new Thread(task).start();
    }
    
    @Override
    public void onBookOpened(Context context, final String code) {
        
    }
    
    @Override
    public Cursor listBookmarks() {
        // User type 1 gets the same queryAllNotes cursor as listNotes; other users get queryLatest
        // here and queryOrdered in listNotes.
        int userType = getUserType();
        if (userType == 1) {
            return NoteManager2.getInstance().queryAllNotes();
        } else {
            return NoteManager.getInstance().queryLatest();
        }
    }
    
    @Override
    public Cursor listNotes() {
        int userType = getUserType();
        if (userType == 1) {
            return NoteManager2.getInstance().queryAllNotes();
        } else {
            return NoteManager.getInstance().queryOrdered();
        }
    }
    
    @Override
    public byte[] transformBytes(byte[] data, long timeTag) {
        // Same path as transformLength but over a byte array, with fresh helper objects on each
        // call.
        byte[] ret = null;
        DeviceInfo dev = new DeviceInfo(ReadingJoyApp.app);
        XorCipher cipher = new XorCipher(ReadingJoyApp.app);
        ret = dev.applyKeyBytes(cipher, data, 1);
        return ret;
    }
    
    @Override
    public void drawPageFooter(Canvas canvas, int x, int y, float percent) {
        // Nothing is drawn unless the static showProgressBar is set. Sizes are in dp: the battery
        // box is 20 by 9, starts at AppPaths.leftBlank, and its bottom sits 10 above y.
        if (showProgressBar) {
            int cursorTop = (int) (10 * density);
            int barWidth = (int) (20 * density);
            int barHeight = (int) (9 * density);
            // Keeps the RGB of the text color with alpha 0x62, e.g. 0xFF4B504C becomes 0x624B504C;
            // the value also overwrites AppPaths.highlightColor.
            int color = 0x62000000 | (AppPaths.textColor & 0xffffff);
            borderPaint.setColor(color);
            progressPaint.setColor(color);
            pageInfoPaint.setColor(color);
            AppPaths.highlightColor = color;

            canvas.drawRect(new RectF(AppPaths.leftBlank, y - cursorTop - barHeight, AppPaths.leftBlank + barWidth, y - cursorTop), borderPaint);

            // The battery tip sits 1px right of the box, a sixth of the bar height wide, inset a
            // fifth of the height from top and bottom.
            canvas.drawRect(new RectF(AppPaths.leftBlank + barWidth + 1, y - cursorTop - barHeight + barHeight / 5, AppPaths.leftBlank + barWidth + 1 + barHeight / 6, y - cursorTop - barHeight / 5), progressPaint);

            // Fill ratio clamped to 0..1, so a batteryLevel of 150 fills the bar and -5 leaves it
            // empty.
            float limit = ReaderActivity.batteryLevel / 100.0f;
            if (limit > 1) {
                limit = 1;
            }
            if (limit < 0) {
                limit = 0;
            }

            // The fill is inset 2px inside the outline; its right edge is leftBlank plus the
            // clamped ratio times barWidth - 1.
            float progressWidth = limit * (barWidth - 1);
            canvas.drawRect(new RectF(AppPaths.leftBlank + 2, y - cursorTop - barHeight + 2, AppPaths.leftBlank + progressWidth, y - cursorTop - 1), progressPaint);

            // pageInfoPaint is right-aligned, so adding the text width puts the text's left edge
            // 10px right of the battery box.
            canvas.drawText(AppPaths.pageInfoText,
                    AppPaths.leftBlank + barWidth + 10 + pageInfoPaint.measureText(AppPaths.pageInfoText),
                    y - cursorTop,
                    pageInfoPaint);

            // percent is on a 0 to 100 scale: 37.5 becomes 0.375 and prints as 37.50%,
            // right-aligned to x minus the right blank.
            DecimalFormat df = new DecimalFormat("##0.00%");
            canvas.drawText(df.format(percent / 100),
                    x - AppPaths.rightBlank,
                    y - cursorTop,
                    pageInfoPaint);
        }
    }
    
    @Override
    public void showNoteDialog(final Context context, int index) {
        new ReaderMenu(activity, index).showNoteEditDialog();
    }
    
    @Override
    public String[] saveSelection(BookStream bs, String fileRoot, String text,
            String selectionData, String styleData, long matchDist,
            long indexHint, int offset, final long startOffset,
            int bytesPerChar, final String ranges, List rects,
            boolean insertAll) {
        // All arguments pass through unchanged; user type 1 uses saveSelectionNote, others
        // mergeSelection, and the store's string array is returned.
        String[] ret = null;
        int userType = getUserType();
        if (userType == 1) {
            ret = NoteManager2.getInstance().saveSelectionNote(bs, fileRoot, text, selectionData,
                    styleData, matchDist, indexHint, offset, startOffset, bytesPerChar, ranges, rects, insertAll);
        } else {
            ret = NoteManager.getInstance().mergeSelection(bs, fileRoot, text, selectionData,
                    styleData, matchDist, indexHint, offset, startOffset, bytesPerChar, ranges, rects, insertAll);
        }
        return ret;
    }
    
    @Override
    public Annotation loadLastPosition(String fileRoot) {
        // Returns null only without a view; otherwise it starts from the view's current annotation
        // and overwrites fields from the first stored row of type 102.
        if (bookView == null) {
            return null;
        }
        Annotation mark = bookView.getCurrentAnnotation();
        synchronized (Object.class) {
            // Any exception leaves mark with the fields set so far, and mark is still returned.
            try {
                Cursor edge;
                if (getUserType() == 1) {
                    edge = NoteManager2.getInstance().queryNotesByType(mark, 102, false);
                } else {
                    edge = NoteManager.getInstance().queryByType(mark, 102, false);
                }
                // Column 7 replaces anchor, with column 9 as position, only when it holds more
                // than one character; chapter index (column 4) and start offset (column 10) are
                // always taken from the first row.
                if (edge.getCount() >= 1) {
                    edge.moveToFirst();
                    if (edge.getString(7) == null || edge.getString(7).length() <= 1) {
                    } else {
                        mark.anchor = edge.getString(7);
                        mark.position = edge.getLong(9);
                    }
                    mark.chapterIndex = edge.getInt(4);
                    mark.startOffset = edge.getLong(10);
                }
                edge.close();
            } catch (Exception e) {
            }
        }
        
        return mark;
    }
    
    @Override
    public void sortChapters(List list) {
        // Sorts in place by collated chapter name; every element must be a NoteItem, or the
        // comparator's cast fails.
        Collections.sort(list, new BookTitleComparator());
    }
    
    /**
     * 按日夜模式设置主题颜色至AppPaths中。
     */
    public void applyThemeColors() {
        // Mode 1 gets the translucent grey pair, any other mode the green pair, overwriting the
        // previous values.
        if (ReaderPrefs.getDayNightMode(activity) == 1) {
            AppPaths.themeBackgroundColor = 0x66AEAEAE;
            AppPaths.themeTextColor = 0x66D8D8D8;
        } else {
            AppPaths.themeBackgroundColor = 0x55ADFF2F;
            AppPaths.themeTextColor = 0xFF6BCC08;
        }
    }
    
    public void resetOrientation() {
        // Clears the recorded orientation, so the next showToc call opens the list whatever the
        // orientation.
        lastOrientation = -1;
    }
    
    public void applyCustomStyle() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        
        // Theme colors are refreshed first; mode 1 only writes the mode back, while other modes
        // reset the page colors below.
        applyThemeColors();
        if (1 == ReaderPrefs.getDayNightMode(activity)) {
            ReaderPrefs.setDayNightMode(activity, 1);
        } else {
            AppPaths.buttonColor = 0xFF6B8770;
            sharedPreferences.getInt("buttonSelectedIndex", BookManager.headerLineCount);
            if (bookView != null && bookView.isBookEndShown() || true == isHelpBook()) {
            }
            // No bitmap and a background of -1, which as an ARGB int is opaque white; the text
            // switches to black while the book end page is shown.
            AppPaths.backgroundBitmap = null;
            AppPaths.backgroundColor = -1;
            AppPaths.textColor = 0xFF4B504C;
            AppPaths.defaultTextColor = AppPaths.textColor;
            if (bookView != null && bookView.isBookEndShown()) {
                AppPaths.textColor = 0xFF000000;
                AppPaths.defaultTextColor = AppPaths.textColor;
            }
            // Highlight keeps the text RGB with alpha 0x62, the same rule drawPageFooter uses.
            AppPaths.highlightColor = AppPaths.textColor & 0x00ffffff | 0x62000000;
        }
    }
}
