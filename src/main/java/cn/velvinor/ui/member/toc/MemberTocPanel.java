/*
 * Builds and drives the member table-of-contents panel inside a reader, with three data paths: web
 * reader (source flag 1), PDF outline (flag 3) and the native book view (any other flag). init
 * inflates the views and then, in order, adds list headers, sets list visibility, fills the
 * content, sizes the list and requests book detail. setupContent chooses between a plain adapter
 * (showChapterList) and a ChapterListController that drives both lists (showFeeChapterList),
 * depending on stored chapters and a per-book updated flag. Server chapter data passes through
 * onChapterDataReceived, which compares a cached MD5, marks the book updated, stamps the update
 * time and posts list work to the UI thread. Two handlers are used: requestHandler for the shared
 * requester and handler for fee-type resource replies.
 */
package cn.velvinor.ui.member.toc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineAdapter;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.service.client.ChapterList;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.FocusRequestingListView;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.PullToRefreshView;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.BookView;

import java.util.Calendar;
import java.util.List;

public class MemberTocPanel extends cn.velvinor.maintab.view.BaseTabView {
    FocusRequestingListView chapterList;
    FocusRequestingListView bookList;
    /**
     * Created lazily by requestChapterList or requestBookDetail and shared by both, so
     * cancelRequests reaches only requests sent through it.
     */
    private cn.velvinor.service.client.HttpRequester requester;
    cn.velvinor.service.client.BookInfo bookInfo;
    ScrollView emptyScroll;
    String bookId;
    String chapterId;
    Button actionButton;
    Handler requestHandler;
    WebReaderActivity webReaderActivity;
    ReaderActivity readerActivity;
    /**
     * Screen height minus 50 dp, and minus the status bar as well when LayoutStyleStatus is set;
     * written by computeListHeight.
     */
    int listHeight;
    boolean pendingFlag;
    /**
     * Read from source in init: 1 selects the web reader path, 3 the PDF outline path, and any
     * other value the book view path.
     */
    int sourceType;
    private TextView updateTimeText;
    private TextView bookListUpdateTimeText;
    LoadingDialog messageDialog;
    /**
     * Outline entries for the PDF path, taken from OutlineActivityData in setupContent and given
     * to OutlineAdapter in showChapterList.
     */
    OutlineItem[] mItems;
    private ScrollView contentScroll;
    private TextView emptyText;
    cn.velvinor.ui.member.toc.ReaderFlagProvider source;
    public cn.velvinor.bookcity.ChapterListController bookChapterLoader;
    ChapterListAdapter chapterAdapter;
    WebChapterListAdapter tocAdapter;
    private OutlineAdapter outlineAdapter;
    /**
     * Set by showChapterList once a plain adapter is installed and cleared by showFeeChapterList;
     * setupListVisibility reads it to choose which list to show.
     */
    private boolean tocShown;
    private PullToRefreshView pullRefreshView;
    private LoadingDialog loadingDialog;
    BookView bookView;
    private final int initialValue = 0;
    LinearLayout emptyLayout;
    Button noticeButton;
    private List list;
    /**
     * Receives fee-type resource replies sent with request code 9, kept apart from requestHandler,
     * which serves the shared requester.
     */
    private final Handler handler = new TocMessageHandler(this);
    
    /**
     * Web reader constructor: it sets webReaderActivity but leaves bookView null, so
     * queryReadingRecord returns null for panels built this way.
     */
    public MemberTocPanel(WebReaderActivity activity, Bundle args, cn.velvinor.ui.member.toc.ReaderFlagProvider source) {
        super(activity, args);
        
        chapterId = null;
        bookInfo = null;
        bookChapterLoader = null;
        tocShown = false;
        this.source = null;
        listHeight = 0;
        pendingFlag = false;
        sourceType = 0;
        outlineAdapter = null;
        chapterList = null;
        bookList = null;
        chapterAdapter = null;
        tocAdapter = null;
        emptyScroll = null;
        bookId = null;
        requestHandler = new MessageHandler(this);
        this.source = source;
        webReaderActivity = activity;
        // The wait dialog's dismiss callback differs between the two constructors: DismissListener
        // here, DismissListener2 in the book reader one.
        messageDialog = cn.velvinor.ui.LoadingDialog.createWithListener(context, context.getString(R.string.str_common_loading_wait), new DismissListener(this));
    }
    
    public MemberTocPanel(ReaderActivity activity, Bundle args, cn.velvinor.ui.member.toc.ReaderFlagProvider source) {
        super(activity, args);
        chapterId = null;
        bookInfo = null;
        bookChapterLoader = null;
        tocShown = false;
        this.source = null;
        listHeight = 0;
        pendingFlag = false;
        sourceType = 0;
        outlineAdapter = null;
        chapterList = null;
        bookList = null;
        chapterAdapter = null;
        tocAdapter = null;
        emptyScroll = null;
        bookId = null;
        requestHandler = new MessageHandler(this);
        this.source = source;
        messageDialog = cn.velvinor.ui.LoadingDialog.createWithListener(context, context.getString(R.string.str_common_loading_wait), new DismissListener2(this));
        readerActivity = activity;
        // Only this constructor captures the BookView, which the book view path of setupContent,
        // refreshFinished and ChapterItemClickListener all check.
        bookView = activity.getBookView();
    }
    
    /**
     * Reads the stored fee type for a book from sysInfo. A missing, empty or non-numeric value
     * keeps the default 13, so "abc" yields 13 and "1" yields 1.
     */
    public static int getFeeType(String bookId) {
        int feeType = 13;
        String feeTypeKey = "feetypebookid_" + bookId;
        String feeTypeStr = ReadingJoyApp.sysInfo.getString(feeTypeKey, null);
        if (feeTypeStr != null && !feeTypeStr.equals("")) {
            try {
                feeType = Integer.valueOf(feeTypeStr).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return feeType;
    }
    
    /**
     * Builds a BookInfo from the locally stored book for the current user. Returns null when the
     * id is null or empty, the DAO finds nothing, or the lookup throws. The stored description is
     * copied into category.
     */
    final cn.velvinor.service.client.BookInfo loadBookInfo(String bookIds) {
        BookInfo result = null;
        if (bookIds == null || bookIds.equals("")) return result;
        String[] ids = new String[1];
        ids[0] = bookIds;
        try {
            BookDao2 dao = new BookDao2();
            BookListInfo bookInfo = dao.getNormalBook(context, bookIds, cn.velvinor.user.UserPrefs.getUSER());
            if (bookInfo != null) {
                result = new BookInfo();
                result.bookId = bookInfo.bookId;
                result.name = bookInfo.name;
                result.author = bookInfo.author;
                result.category = bookInfo.description;
                result.state = bookInfo.state;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits a reply holding back-to-back JSON objects at each "}{" boundary and hands the pieces
     * to a newly started TagParseThread; a null payload is ignored.
     */
    final void parseChapterMessage(Message msg) {
        if (msg.obj != null) {
            String jsonResult = msg.obj.toString();
            String[] chapterJsons = BookApiUtils.split(jsonResult, "}{");
            new TagParseThread(this, chapterJsons).start();
        }
    }
    
    /**
     * True if the DAO returns at least one non-null chapter for this book and user. Null or empty
     * ids give false, and an exception keeps whatever was found before it.
     */
    private boolean hasLocalChapters(String bookId) {
        boolean hasChapter = false;
        if (bookId != null && !bookId.equals("")) {
            try {
                BookDao2 dao = new BookDao2();
                List list = dao.getChapters(context, bookId, UserPrefs.getUSER());
                int i = 0;
                while (i < list.size()) {
                    ChapterInfo3 chapter = (ChapterInfo3) list.get(i);
                    if (chapter != null) {
                        hasChapter = true;
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasChapter;
    }
    
    /**
     * True until onChapterDataReceived stores the per-book updated flag in the "chapter"
     * preferences. setupContent shows the controller list only when chapters are stored locally
     * and this returns false.
     */
    private boolean needsChapterUpdate(String bookId) {
        SharedPreferences prefs = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
        return !prefs.getBoolean("member_chapter_updated_" + bookId, false);
    }
    
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Creates a new dialog on each call and keeps only the latest in loadingDialog, so
     * dismissLoading and refreshFinished close only that one.
     */
    final void showLoading() {
        loadingDialog = cn.velvinor.ui.LoadingDialog.create(context, "更新中，请稍候...");
        loadingDialog.show();
    }
    
    /**
     * The day difference counts whole 24-hour spans since the timestamp, not calendar days: 30
     * hours ago gives 1 and the yesterday label, and 50 hours gives 2. Three or more shows the
     * full date. Every field is padded to two digits, so month 3, day 7 and 9:05 print as 03, 07
     * and 09:05.
     */
    private String formatUpdateTime(long timestamp) {
        long timeDiff = System.currentTimeMillis() - timestamp;
        long millisPerDay = 86400000L;
        int daysDiff = (int)(timeDiff/millisPerDay);
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        
        String year = "" + cal.get(Calendar.YEAR);
        
        String month;
        int mon = cal.get(Calendar.MONTH) + 1;
        if (mon > 9)
            month = "" + mon;
        else
            month = "0" + mon;
        
        String day;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        if (d > 9)
            day = "" + d;
        else
            day = "0" + d;
        
        String hour;
        int h = cal.get(Calendar.HOUR_OF_DAY);
        if (h > 9)
            hour = "" + h;
        else
            hour = "0" + h;
        
        String minute;
        int min = cal.get(Calendar.MINUTE);
        if (min > 9)
            minute = "" + min;
        else
            minute = "0" + min;
        
        if (daysDiff == 0)
            return "最后更新：今天" + hour + ":" + minute;
        if (daysDiff == 1)
            return "最后更新：昨天" + hour + ":" + minute;
        if (daysDiff == 2)
            return "最后更新：前天" + hour + ":" + minute;
        return "最后更新：" + year + "-" + month + "-" + day + " " + hour + ":" + minute;
    }
    
    /**
     * Each list gets its own header inflated from the same layout. These headers shift adapter
     * positions by one, which ChapterItemClickListener offsets. Both text views must be assigned
     * before refreshUpdateTime runs, because it writes to them.
     */
    private void addHeaderView() {
        View headerView = View.inflate(context, R.layout.chapter_list_header, null);
        updateTimeText = (TextView)headerView.findViewById(R.id.chapter_update_time);
        View bookListHeaderView = View.inflate(context, R.layout.chapter_list_header, null);
        bookListUpdateTimeText = (TextView)bookListHeaderView.findViewById(R.id.chapter_update_time);
        refreshUpdateTime();
        chapterList.addHeaderView(headerView);
        bookList.addHeaderView(bookListHeaderView);
    }
    
    /**
     * Shows the update time that saveUpdateTime stored in the "member_chapter" preferences. The
     * text is blank when there is no book id or the stored value is 0, and the book list header
     * then copies the same text.
     */
    private void refreshUpdateTime() {
        ScreenUtil.init(context);
        if (bookId != null && !bookId.equals("")) {
            SharedPreferences prefs = context.getSharedPreferences("member_chapter", Context.MODE_PRIVATE);
            long updateTime = prefs.getLong("member_chapter_update_time_" + bookId, 0L);
            if (updateTime == 0L) {
                updateTimeText.setText("");
            }
            else
                updateTimeText.setText(formatUpdateTime(updateTime));
        }
        else
            updateTimeText.setText("");
        if (bookListUpdateTimeText != null)
            bookListUpdateTimeText.setText(updateTimeText.getText());
    }
    
    /**
     * If BookDownLoadUtil reports the flag set for this book, only a toast is shown. Otherwise the
     * whole book is queued on BookDownloadService, a progress dialog is shown, and a
     * StatusReceiver is stored in the activity's fragmentCache under the book id.
     */
    final void downloadBook() {
        if (BookDownLoadUtil.isFlagSet(bookId)) {
            BookInfo info = loadBookInfo(bookId);
            if (info != null) {
                String formatted = FormatUtils.stringSprintf(context.getString(R.string.str_download_fail), info.name);
                CustomToast.makeText(formatted, Toast.LENGTH_SHORT).show();
            }
            else {
                String formatted = FormatUtils.stringSprintf(context.getString(R.string.str_book_is_downloading), bookInfo.name);
                CustomToast.makeText(formatted, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Bundle args = new Bundle();
            args.putString("bookid", bookId);
            args.putBoolean("getbookinfo", false);
            args.putBoolean("mIsAllChapterDownload", true);
            args.putInt("work_dir", 1);
            Intent intent = new Intent(context, BookDownloadService.class);
            intent.putExtras(args);
            context.startService(intent);
            ((IydBaseActivity) context).showProgressDialog(bookId);
            ((IydBaseActivity)context).fragmentCache.put(bookId, new StatusReceiver(this));
        }
    }
    
    /**
     * Requests with start 0 and end 99999 and request code 0; the reply goes to requestHandler.
     */
    final void requestChapterList() {
        if (requester == null) {
            requester = new cn.velvinor.service.client.HttpRequester(context, requestHandler);
        }
        
        int chapterStartPos = 0;
        int chapterEndPos = 99999;
        List params = BookApiUtils.buildBookPageParams(bookId, chapterStartPos, chapterEndPos);
        requester.request("http://z.bookserver.example/mobile/serverx/android/5.8", params, 0);
    }
    
    /**
     * commit writes synchronously, so the time is stored before refreshUpdateTime next reads it.
     */
    private void saveUpdateTime() {
        SharedPreferences prefs = context.getSharedPreferences("member_chapter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("member_chapter_update_time_" + bookId, System.currentTimeMillis());
        editor.commit();
    }
    
    /**
     * Chooses the data source by sourceType and fills the lists. For the web and book view paths
     * it loads bookInfo and attaches its fee type. It shows the controller list only when chapters
     * are stored and already updated; otherwise it shows the plain list and posts a panel task.
     * Fee types 1 and 13 also send a resource request with code 9 to handler.
     */
    private void setupContent() {
        if (sourceType == 1) {
            if (webReaderActivity != null && webReaderActivity.readerView != null) {
                bookId = webReaderActivity.readerView.getBookId();
                if (webReaderActivity.readerView.getCurrentChapter() != null) {
                    chapterId = webReaderActivity.readerView.getCurrentChapter().getChapterId();
                }
                bookInfo = loadBookInfo(bookId);
                if (bookInfo != null) {
                    bookInfo.feeType = getFeeType(bookInfo.bookId);
                    boolean needsUpdate = needsChapterUpdate(bookId);
                    if (hasLocalChapters(bookId) && !needsUpdate) {
                        showFeeChapterList();
                    }else {
                        showChapterList();
                        if (source != null) {
                            ((Activity)context).runOnUiThread(new ShowPanelTask(this));
                        }
                    }
                    
                    if (bookInfo.feeType == 1 || bookInfo.feeType == 13) {
                        List params = BookApiUtils.buildResourceParams(bookInfo.bookId);
                        HttpRequester requester = new HttpRequester(context, handler);
                        requester.request("http://z.bookserver.example/mobile/serverx/android/5.8", params, 9);
                    }
                }
                else
                    showChapterList();
            }
            else
                showChapterList();
        }
        else if (sourceType == 3) {
            // With no PDF core open, the outline path shows nothing.
            if (MuPDFActivity.core != null) {
                OutlineItem[] outlineItem = MuPDFActivity.core.getOutline();
                if (outlineItem != null) {
                    // A null outline keeps the items already held in OutlineActivityData.
                    OutlineActivityData.get().items = outlineItem;
                }
                mItems = OutlineActivityData.get().items;
                showChapterList();
            }
        }
        else if (bookView != null && bookView.hasBook()) {
            bookId = bookView.getBookId();
            chapterId = bookView.getChapterId();
            bookInfo = loadBookInfo(bookId);
            if (bookInfo != null) {
                bookInfo.feeType = getFeeType(bookInfo.bookId);
                context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
                boolean needsUpdate = needsChapterUpdate(bookId);
                if (hasLocalChapters(bookId) && !needsUpdate) {
                    showFeeChapterList();
                }
                else {
                    showChapterList();
                    if (source != null) {
                        ((Activity)context).runOnUiThread(new ShowPanelRetryTask(this));
                    }
                }
                
                if (bookInfo.feeType == 1 || bookInfo.feeType == 13) {
                    List params = BookApiUtils.buildResourceParams(bookInfo.bookId);
                    HttpRequester requester = new HttpRequester(context, handler);
                    requester.request("http://z.bookserver.example/mobile/serverx/android/5.8", params, 9);
                }
            }
            else
                showChapterList();
        }
        else {
            showChapterList();
        }
    }
    
    /**
     * Installs the plain adapter for the current source with its click listener, or shows the
     * no-table-of-contents view. For chapter adapters a count of 0 or 1 counts as empty; for the
     * outline adapter only 0 does.
     */
    private void showChapterList() {
        chapterList.setVisibility(View.VISIBLE);
        bookList.setVisibility(View.GONE);
        if (sourceType == 1) {
            tocAdapter = new WebChapterListAdapter(this);
            if (tocAdapter.getCount() == 0 || tocAdapter.getCount() == 1) {
                chapterList.setVisibility(View.GONE);
                bookList.setVisibility(View.GONE);
                emptyText.setText("本书没有目录信息");
                emptyScroll.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else {
                emptyScroll.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            chapterList.setAdapter(tocAdapter);
            chapterList.setOnItemClickListener(new TocItemClickListener(this));
        }
        else if (sourceType == 3) {
            outlineAdapter = new OutlineAdapter(LayoutInflater.from(context), mItems);
            if (outlineAdapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else {
                emptyLayout.setVisibility(View.GONE);
            }
            chapterList.setAdapter(outlineAdapter);
            chapterList.setVisibility(View.VISIBLE);
            bookList.setVisibility(View.GONE);
            chapterList.setOnItemClickListener(new OutlineItemClickListener(this));
        }
        else {
            chapterAdapter = new ChapterListAdapter(this);
            if (chapterAdapter.getCount() == 0 || chapterAdapter.getCount() == 1) {
                chapterList.setVisibility(View.GONE);
                bookList.setVisibility(View.GONE);
                emptyText.setText("本书没有目录信息");
                emptyScroll.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                // Only the book view path stretches the empty view to the full screen height.
                android.view.ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
                layoutParams.height = ScreenUtil.getScreenHeight();
                emptyLayout.setLayoutParams(layoutParams);
            }
            else {
                emptyScroll.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            chapterList.setAdapter(chapterAdapter);
            chapterList.setOnItemClickListener(new ChapterItemClickListener(this));
        }
        tocShown = true;
    }
    
    /**
     * Replaces the plain list with a ChapterListController built for whichever activity is set.
     * The book id, info, fee type, current chapter and origin are passed in a Bundle. Falls back
     * to showChapterList when bookInfo is null.
     */
    private void showFeeChapterList() {
        refreshUpdateTime();
        if (bookInfo == null) {
            showChapterList();
        }
        else {
            tocShown = false;
            bookInfo.feeType = getFeeType(bookInfo.bookId);
            if (readerActivity != null) {
                bookChapterLoader = new ChapterListController(readerActivity, null, sourceType, 1, bookList, chapterList);
            }else {
                bookChapterLoader = new ChapterListController(webReaderActivity, null, sourceType, 1, bookList, chapterList);
            }
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putSerializable("bookinfo", bookInfo);
            bundle.putInt("feetype", bookInfo.feeType);
            bundle.putString("chapterid", chapterId);
            bundle.putString("wherecome", "reader");
            bookList.setVisibility(View.VISIBLE);
            chapterList.setVisibility(View.VISIBLE);
            bookChapterLoader.parseArguments(bundle);
            bookChapterLoader.initViews();

            // The empty views are hidden when either list has rows and is visible; when neither
            // does, they stay as they were.
            if (bookList == null || bookList.getCount() == 0 || bookList.getVisibility() != View.VISIBLE) {
                if (chapterList == null || chapterList.getCount() == 0 || chapterList.getVisibility() != View.VISIBLE) {
                	
                }else {
                	emptyScroll.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }else {
            	emptyScroll.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Called in init before setupContent, while tocShown is false and bookInfo null, so the book
     * list starts visible. The chapter list is shown only after showChapterList has run or when
     * the fee type is 1.
     */
    private void setupListVisibility() {
        chapterList.setScrollbarFadingEnabled(true);
        bookList.setScrollbarFadingEnabled(true);
        if (!tocShown && (bookInfo == null || bookInfo.feeType != 1)) {
            chapterList.setVisibility(View.GONE);
            bookList.setVisibility(View.VISIBLE);
        }else {
            chapterList.setVisibility(View.VISIBLE);
            bookList.setVisibility(View.GONE);
        }
    }
    
    /**
     * The reply to request code 5442 reaches requestHandler through the shared requester.
     */
    private void requestBookDetail() {
        if (requester == null) {
            requester = new HttpRequester(context, requestHandler);
        }
        List params = BookApiUtils.buildResourceParamsV2(bookId);
        requester.request("http://z.bookserver.example/mobile/serverx/android/5.8", params, 5442);
    }
    
    /**
     * Does nothing when no ReaderFlagProvider was given. Order matters: views are found before
     * addHeaderView, visibility is set before setupContent can override it, and listeners are
     * attached last.
     */
    public void init() {
        if (source != null) {	
            sourceType = source.getReaderFlag();
            if (sourceType == 1) {
                webReaderActivity = (WebReaderActivity)context;
            }
            
            rootView = (ViewGroup)View.inflate(context, R.layout.toc_chapter_panel, null);
            pullRefreshView = (PullToRefreshView)findViewById(R.id.pullToView);
            View contentView = View.inflate(context, R.layout.toc_chapter_content, null);
            pullRefreshView.addContent(contentView);
            ((TextView)contentView.findViewById(R.id.title)).setBackgroundResource(R.drawable.toc_empty_hint_bg);
            contentScroll = (ScrollView)contentView.findViewById(R.id.layout_bg);
            android.view.ViewGroup.LayoutParams layoutParams = contentScroll.getLayoutParams();
            layoutParams.height = ScreenUtil.getScreenHeight();
            contentScroll.setLayoutParams(layoutParams);
            emptyScroll = (ScrollView)contentView.findViewById(R.id.scroll_layout_notoc);
            emptyLayout = (LinearLayout)contentView.findViewById(R.id.layout_notoc);
            emptyText = (TextView)contentView.findViewById(R.id.null_tishi);
            chapterList = (FocusRequestingListView)contentView.findViewById(R.id.ListView01);
            bookList = (FocusRequestingListView)contentView.findViewById(R.id.ListView_01);
            addHeaderView();
            noticeButton = (Button)contentView.findViewById(R.id.button_download);
            setupListVisibility();
            setupContent();
            computeListHeight();
            requestBookDetail();
            actionButton = (Button)contentView.findViewById(R.id.download_all_chapter);
            actionButton.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.tv_common));
            actionButton.setOnClickListener(new ButtonClickListener(this));
            bookList.setOnScrollListener(new BottomScrollListener(this));
            chapterList.setOnScrollListener(new EdgeScrollListener(this));
            pullRefreshView.setPullCallback(new RefreshListener(this));
            pullRefreshView.setEdgeChecker(new ListEdgeChecker(this));
        }
    }
    
    /**
     * Called when a pull refresh ends. For the web and book view paths with stored chapters, an
     * existing controller is refreshed in place; otherwise one is built and visibility is applied
     * again. The PDF path only stops the refresh and closes the loading dialog.
     */
    public void refreshFinished() {
        if (pullRefreshView != null)
            pullRefreshView.onRefreshComplete();
        if (sourceType == 1) {
            if (webReaderActivity != null && webReaderActivity.readerView != null && hasLocalChapters(webReaderActivity.readerView.getBookId())) {
                if (bookChapterLoader != null) {
                    refreshUpdateTime();
                    bookChapterLoader.refreshViews();
                }
                else {
                    showFeeChapterList();
                    setupListVisibility();
                }
            }
        }
        else if (sourceType == 0 && bookView != null && hasLocalChapters(bookView.getBookId())) {
            if (bookChapterLoader != null) {
                refreshUpdateTime();
                bookChapterLoader.refreshViews();
            }
            else {
                showFeeChapterList();
                setupListVisibility();
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Returns 0 when the platform defines no status bar dimension.
     */
    public int getStatusBarHeight() {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }
    
    /**
     * With a 1920 px screen, a 60 px status bar and 50 dp converting to 150 px, listHeight becomes
     * 1710 when LayoutStyleStatus is set and 1770 otherwise.
     */
    public void computeListHeight() {
        Rect rect = new Rect();
        Window window = ((Activity)context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = getStatusBarHeight();
        int dpValue = 50;
        int pxValue = ScreenUtil.dpToPx(dpValue);
        
        boolean layoutStyle = ReadingJoyApp.sysInfo.getBoolean("LayoutStyleStatus", false);
        if (layoutStyle) {
            listHeight = ScreenUtil.getScreenHeight() - statusBarHeight - pxValue;
        }
        else {
            listHeight = ScreenUtil.getScreenHeight() - pxValue;
        }
    }
    
    /**
     * Only requests sent through the shared requester are cancelled; the requesters created per
     * call in setupContent are not held here.
     */
    public void cancelRequests() {
        if (requester != null) {
            requester.cancelAll();
        }
        if (pullRefreshView != null) {
            pullRefreshView.onRefreshComplete();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Starts from the book view's current annotation and overlays the first stored record of type
     * 102, read by column index. The record comes from NoteManager2 when dbType is 1 and from
     * NoteManager otherwise. Returns null without a book view. An exception leaves the annotation
     * updated only as far as the code got.
     */
    public com.velvinor.readeriyd.Annotation queryReadingRecord(String bookId, int dbType) {
        com.velvinor.readeriyd.Annotation annotation;
        if (bookView == null) {
            annotation = null;
        } else {
            annotation = bookView.getCurrentAnnotation();
            Cursor cursor = null;
            synchronized (Object.class) {
                try {
                    if (dbType == 1) {
                        cursor = NoteManager2.getInstance().queryNotesByType(annotation, 102, false);
                    }else {
                        cursor = NoteManager.getInstance().queryByType(annotation, 102, false);
                    }
                    if (cursor.getCount() >= 1) {
                        cursor.moveToNext();
                        // Anchor and position are copied only when column 7 holds more than one
                        // character; chapter index and offset always come from the first row.
                        if (cursor.getString(7) != null && cursor.getString(7).length() > 1) {
                            annotation.anchor = cursor.getString(7);
                            annotation.position = cursor.getLong(9);
                        }
                        annotation.chapterIndex = cursor.getInt(4);
                        annotation.startOffset = cursor.getLong(10);
                    }
                    cursor.close();
                } catch (Exception e) {
                    
                }
            }
        }
        return annotation;
    }
    
    /**
     * Parses a chapter-list reply for the current book. A non-empty MD5 that differs from the
     * cached one rewrites chapter states and the book list, then stores the new MD5 and the
     * updated flag. Any non-empty MD5 also stamps the update time. Empty data returns at once, and
     * an OutOfMemoryError ends the method with nothing posted.
     */
    public void onChapterDataReceived(byte[] data) {
    	if (data == null || data.length == 0) return;
    	ChapterList result = null;
    	try {
            String jsonStr = new String(data);
            result = BookApiUtils.parseChapterList(jsonStr, initialValue, bookId, context);
            SharedPreferences prefs = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
            final String md5Key = "member_chapter_md5_" + bookId;
            String cachedMd5 = prefs.getString(md5Key, "");
            if (result != null && result.md5 != null && !result.md5.equals("")) {
                if (!result.md5.equals(cachedMd5)) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("chapter", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("member_chapter_updated_" + bookId, false);
                    BookCacheManager.getInstance().refreshChapterStatesByType(result.chapters, bookId, 1);
                    BookCacheManager.getInstance().writeBookListWithFeedback((Activity)context, bookId, 1);
                    editor.putString("member_chapter_md5_" + bookId, result.md5);
                    // Both puts go through one editor, so the committed value is true, which is
                    // the flag needsChapterUpdate reads.
                    editor.putBoolean("member_chapter_updated_" + bookId, true);
                    editor.commit();
                }
                this.saveUpdateTime();
            }
            // The hide-loading task is posted for an empty or unusable result, while the list task
            // below is posted in every case.
            if (result == null || result.chapters == null || result.chapters.length == 0 || bookList == null || chapterList == null) {
                ((Activity)context).runOnUiThread(new HideLoadingRunnable(this));
            }
            final ChapterList finalResult = result;
            ((Activity)context).runOnUiThread(new ShowChapterListRunnable(this, finalResult));
        }catch (OutOfMemoryError e) {
        }
    }
}
