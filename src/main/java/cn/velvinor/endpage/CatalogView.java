/*
 * Builds and maintains the table-of-contents tab for a reading screen hosted by either a
 * ReaderActivity or a WebReaderActivity. init inflates the panel, and loadChapters then picks one
 * of three sources by catalogMode: the web reader's current book, the PDF outline from
 * MuPDFActivity.core, or the BookView's book. A book with stored chapters that is already marked
 * updated goes to a ChapterListController or ChapterListAdapter2 through showChapterReader;
 * anything else gets a locally built adapter through showChapterList. Requests go out through an
 * HttpRequester bound to updateHandler. Parsed chapter data is applied by updateCmChapterList or
 * onCmChapterDataReceived, which keep per-book MD5, update-flag and update-time entries in the
 * "chapter" preferences and post UI changes to the main thread.
 */
package cn.velvinor.endpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.ChapterListAdapter2;
import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.bookcity.SortItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineAdapter;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterDetailPage;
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

public class CatalogView extends BaseTabView
{
    /**
     * Pull-to-refresh container that holds the whole content view; its pull callback and edge
     * checker are attached at the end of init.
     */
    private PullToRefreshView refreshView;
    LinearLayout emptyLayout;
    private TextView emptyText;
    private Button downloadButton;
    private ScrollView bottomScrollView;
    private Button retryButton;
    /**
     * Replaced on every showLoading call, so dismissLoading and refreshCatalog only reach the most
     * recent dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Filled only by the mode-3 branch of loadChapters from OutlineActivityData;
     * OutlineItemClickListener indexes it with the header-adjusted row position.
     */
    OutlineItem[] outlineItems;
    /**
     * Created lazily and shared by requestChapterList and requestCmChapter, so both deliver their
     * replies to updateHandler.
     */
    private HttpRequester chapterRequest;
    /**
     * Plain catalog list; the second list below is the one handed to the chapter loaders, and
     * updateListVisibility, showChapterList and showChapterReader decide which of the two is
     * visible.
     */
    FocusRequestingListView chapterListView;
    FocusRequestingListView cmChapterListView;
    /**
     * Set by showChapterList outside modes 1 and 3, and read by ReaderTocItemClickListener.
     */
    VolumeListAdapter readerTocAdapter;
    /**
     * Set by showChapterList in mode 1, and read by WebTocItemClickListener.
     */
    ChapterListAdapter webTocAdapter;
    ScrollView emptyScrollView;
    String bookId;
    /**
     * Taken from the title of the SortItem found for the book, and passed to the chapter-detail
     * parser.
     */
    private String bookAuthor;
    String chapterId;
    BookInfo bookInfo;
    /**
     * Each showChapterReader call creates only one of the two loaders, chosen by isWebBook and by
     * the host activity; refreshCatalog reuses whichever exists.
     */
    public ChapterListController chapterLoader;
    public ChapterListAdapter2 webChapterLoader;
    /**
     * True once showChapterList has bound a local adapter and false again after showChapterReader;
     * updateListVisibility uses it to pick the visible list.
     */
    private boolean dataLoaded;
    ReaderModeSource readerModeSource;
    int listHeight;
    boolean isLoading;
    /**
     * Reader flag read from readerModeSource in init; loadChapters and showChapterList handle 1
     * and 3 specially and every other value the BookView way, while refreshCatalog acts only for 0
     * and 1.
     */
    int catalogMode;
    private OutlineAdapter outlineAdapter;
    LoadingDialog progressDialog;
    /**
     * True when the DAO returns a SortItem for the BookView's book; it selects ChapterListAdapter2
     * and skips the resource request.
     */
    boolean isWebBook;
    private TextView updateTimeText;
    private TextView cmUpdateTimeText;
    private final int reserved;
    Handler updateHandler;
    /**
     * Only one constructor runs, so either readerActivity (with bookView) or webReaderActivity is
     * set and the other stays null; loadChapters and showChapterReader branch on this.
     */
    ReaderActivity readerActivity;
    BookView bookView;
    WebReaderActivity webReaderActivity;

    /**
     * Hosts the catalog in a ReaderActivity. The progress dialog's dismissal is routed through
     * CatalogDismissListener to onRefreshComplete, and the BookView reference is captured here.
     */
    public CatalogView(ReaderActivity act, Bundle bundle, ReaderModeSource modeSource)
    {
        super(act, bundle);
        chapterListView = null;
        cmChapterListView = null;
        readerTocAdapter = null;
        webTocAdapter = null;
        emptyScrollView = null;
        bookId = null;
        bookAuthor = null;
        chapterId = null;
        bookInfo = null;
        chapterLoader = null;
        webChapterLoader = null;
        dataLoaded = false;
        readerModeSource = null;
        listHeight = 0;
        isLoading = false;
        catalogMode = 0;
        outlineAdapter = null;
        progressDialog = null;
        isWebBook = false;
        updateTimeText = null;
        reserved = 0;
        updateHandler = new ChapterUpdateHandler(this);
        readerModeSource = modeSource;
        progressDialog = LoadingDialog.createWithListener(act, act.getString(R.string.str_common_loading_wait), new CatalogDismissListener(this));
        readerActivity = act;
        bookView = act.getBookView();
    }

    /**
     * Hosts the catalog in a WebReaderActivity. bookView stays null, so outside modes 1 and 3
     * loadChapters falls back to showChapterList.
     */
    public CatalogView(WebReaderActivity wact, Bundle bundle, ReaderModeSource modeSource)
    {
        super(wact, bundle);
        chapterListView = null;
        cmChapterListView = null;
        readerTocAdapter = null;
        webTocAdapter = null;
        emptyScrollView = null;
        bookId = null;
        bookAuthor = null;
        chapterId = null;
        bookInfo = null;
        chapterLoader = null;
        webChapterLoader = null;
        dataLoaded = false;
        readerModeSource = null;
        listHeight = 0;
        isLoading = false;
        catalogMode = 0;
        outlineAdapter = null;
        progressDialog = null;
        isWebBook = false;
        updateTimeText = null;
        reserved = 0;
        updateHandler = new ChapterUpdateHandler(this);
        readerModeSource = modeSource;
        progressDialog = LoadingDialog.createWithListener(wact, wact.getString(R.string.str_common_loading_wait), new LoadingDismissListener(this));
        webReaderActivity = wact;
    }

    /**
     * Returns the fee type stored under "feetypebookid_" plus the id, defaulting to 13 when
     * nothing or an empty string is stored. Example: a stored "1" gives 1, while a stored "x1"
     * logs the NumberFormatException and gives 13.
     */
    public static int getFeeType(String bookId)
    {
        int type = 13;
        String value = ReadingJoyApp.sysInfo.getString((new StringBuilder("feetypebookid_")).append(bookId).toString(), null);
        if(value != null && !value.equals(""))
            try
            {
                type = Integer.valueOf(value);
            }
            catch(NumberFormatException e)
            {
                e.printStackTrace();
            }
        return type;
    }

    /**
     * Reads the current user's row for the book through BookDao and copies id, name, author, state
     * and book status (as sourceType) into a fresh BookInfo. It returns null for a null or empty
     * id, when there is no row, or when the lookup throws, because the exception is caught before
     * any assignment.
     */
    final BookInfo loadBookInfo(String id)
    {
        BookInfo bookInfo;
        if(id == null || id.equals(""))
        {
            bookInfo = null;
            return bookInfo;
        }
        String selection[] = {
            id
        };
        bookInfo = null;
        try
        {
            BookDao mBookDao = new BookDao();
            BookListInfo info = mBookDao.getSortedBookById(context, id, UserPrefs.getUSER());
            if(info != null)
            {
                bookInfo = new BookInfo();
                bookInfo.bookId = info.bookId;
                bookInfo.name = info.name;
                bookInfo.author = info.author;
                bookInfo.sourceType = info.bookStatus;
                bookInfo.state = info.state;
            }
            else
            {
                bookInfo = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return bookInfo;
    }

    static void logMessage(String msg)
    {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", (new StringBuilder("CatalogView ")).append(msg).toString(), false);
    }

    /**
     * Splits the reply text on the literal "}{" and processes the pieces on a new
     * BatchResponseThread, off the calling thread; a null payload is ignored.
     */
    final void handleChapterListMessage(Message msg)
    {
        if(msg.obj != null)
        {
            String parts[] = BookApiUtils.split(msg.obj.toString(), "}{");
            (new BatchResponseThread(this, parts)).start();
        }
    }

    /**
     * Treats the message payload as an id and loads it on a new ChapterLoadThread; the end log is
     * written only when a payload was present.
     */
    final void handleUpdateCmChapterMessage(Message msg)
    {
        logMessage("handlerUpdateCmChapter: start");
        if(msg.obj != null)
        {
            String id = msg.obj.toString();
            ChapterLoadThread t = new ChapterLoadThread(this, id);
            t.start();
            logMessage("handlerUpdateCmChapter: end");
        }
    }

    /**
     * True when the DAO returns at least one non-null chapter for the book and current user. Null
     * or empty ids give false, and any exception, including one from a null list, is swallowed and
     * leaves whatever the loop had found.
     */
    private boolean hasChapters(String idString)
    {
        boolean exist = false;
        if(idString == null)
        {
            exist = false;
            return exist;
        }
        if(idString.equals(""))
        {
        	exist = false;
            return exist;
        }
        String selection[] = {
            idString, UserPrefs.getUSER()
        };
        try
        {
        	BookDao mBookDao = new BookDao();
        	List<ChapterInfo3> list = mBookDao.getChapters(context, idString, UserPrefs.getUSER());
            for(int i = 0; i < list.size(); i++)
            {
                ChapterInfo3 user = list.get(i);
                if(user != null)
                    exist = true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * True until "chapter_updated_" plus the id is stored as true in the "chapter" preferences,
     * which happens when a reply brings a changed MD5; a book never seen before therefore needs an
     * update.
     */
    private boolean needsChapterUpdate(String bookId)
    {
        android.content.SharedPreferences sp = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
        boolean needsUpdate = !sp.getBoolean((new StringBuilder("chapter_updated_")).append(bookId).toString(), false);
        return needsUpdate;
    }

    /**
     * Does nothing when showLoading has not run yet or the dialog is already closed.
     */
    final void dismissLoading()
    {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Each call creates and shows a new dialog with a fixed message and drops the reference to the
     * previous one.
     */
    final void showLoading()
    {
        loadingDialog = LoadingDialog.create(context, "\u66F4\u65B0\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
        loadingDialog.show();
    }

    /**
     * Builds the header text. Offsets 0, 1 and 2 select one of three relative prefixes followed by
     * HH:mm; any other offset gets the fixed prefix plus yyyy-MM-dd HH:mm.
     */
    private String formatUpdateTime(long timestamp)
    {
        // Integer division truncates, so this counts full 24-hour periods rather than calendar
        // days. Example: 30 hours ago gives 1, 23 hours ago gives 0 even across midnight, and a
        // time less than a day ahead also gives 0.
        int offset = (int)((System.currentTimeMillis() - timestamp) / 86400000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        String yearText = "" + calendar.get(1);
        // Calendar field 2 is MONTH, which counts from 0, hence the +1; fields 1, 5, 11 and 12 are
        // YEAR, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE.
        int month = calendar.get(2) + 1;
        // Single digits get a leading zero, so 7 becomes "07" and every part has two digits.
        String monthText = month > 9 ? "" + month : "0" + month;
        int day = calendar.get(5);
        String dayText = day > 9 ? "" + day : "0" + day;
        int hour = calendar.get(11);
        String hourText;
        if(hour > 9)
            hourText = "" + hour;
        else
            hourText = "0" + hour;
        int minute = calendar.get(12);
        String minuteText;
        if(minute > 9)
            minuteText = "" + minute;
        else
            minuteText = "0" + minute;
        String timeText;
        if(offset == 0)
            timeText = "\u6700\u540E\u66F4\u65B0\uFF1A\u4ECA\u5929" + hourText + ":" + minuteText;
        else if(offset == 1)
            timeText = "\u6700\u540E\u66F4\u65B0\uFF1A\u6628\u5929" + hourText + ":" + minuteText;
        else if(offset == 2)
            timeText = "\u6700\u540E\u66F4\u65B0\uFF1A\u524D\u5929" + hourText + ":" + minuteText;
        else
            timeText = "\u6700\u540E\u66F4\u65B0\uFF1A" + yearText + "-" + monthText + "-" + dayText + " " + hourText + ":" + minuteText;
        return timeText;
    }

    private void addHeaderViews()
    {
        // Each list gets its own header view instance.
        View header = View.inflate(context, R.layout.chapter_list_header, null);
        View cmHeader = View.inflate(context, R.layout.chapter_list_header, null);
        // Both labels must be found before refreshUpdateTimeText runs, because it writes to both.
        updateTimeText = (TextView)header.findViewById(R.id.chapter_update_time);
        cmUpdateTimeText = (TextView)cmHeader.findViewById(R.id.chapter_update_time);
        refreshUpdateTimeText();
        // init adds the headers before loadChapters sets any adapter, which ListView requires on
        // older platform versions. Each header shifts item positions by one, and the click
        // listeners undo that shift.
        chapterListView.addHeaderView(header);
        cmChapterListView.addHeaderView(cmHeader);
    }

    /**
     * Shows the last saved update time for bookId in the first header and copies the same text
     * into the second. A stored 0 (nothing saved) or a missing book id gives an empty label.
     */
    private void refreshUpdateTimeText()
    {
        ScreenUtil.init(context);
        if(bookId != null && !bookId.equals(""))
        {
            android.content.SharedPreferences sp = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
            long updateTime = sp.getLong((new StringBuilder("chapter_update_time_")).append(bookId).toString(), 0L);
            if(updateTime == 0L)
                updateTimeText.setText("");
            else
                updateTimeText.setText(formatUpdateTime(updateTime));
        } else
        {
            updateTimeText.setText("");
        }
        cmUpdateTimeText.setText(updateTimeText.getText());
    }

    final void onDownloadClick()
    {
    	// If the flag is already set, the download service is not started again; only a toast with
    	// the book name is shown. When the database has no row, the name comes from the bookInfo
    	// field, if it is set.
    	if(BookDownLoadUtil.isFlagSet(bookId)){
    		BookInfo bookInfo = loadBookInfo(bookId);
            String bookName;
    		if(bookInfo != null){
    			bookName = bookInfo.name;
    			CustomToast.makeText(FormatUtils.stringSprintf(context.getString(R.string.str_download_fail), bookName), Toast.LENGTH_SHORT).show();
    		}else{
    			bookName = this.bookInfo != null ? this.bookInfo.name : "";
    			CustomToast.makeText(FormatUtils.stringSprintf(context.getString(R.string.str_book_is_downloading), bookName), Toast.LENGTH_SHORT).show();
    		}
    		
        	return;
    	}
        // Otherwise the whole book is queued: BookDownloadService gets the id with getbookinfo
        // false, all chapters and work_dir 0. The host shows its progress dialog and caches a
        // DownloadStatusListener under the book id. The context must be an IydBaseActivity or the
        // casts below throw.
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);
        bundle.putBoolean("getbookinfo", false);
        bundle.putBoolean("mIsAllChapterDownload", true);
        bundle.putInt("work_dir", 0);
        Intent iBook = new Intent(context, BookDownloadService.class);
        iBook.putExtras(bundle);
        context.startService(iBook);
        ((IydBaseActivity)context).showProgressDialog(bookId);
        ((IydBaseActivity)context).fragmentCache.put(bookId, new DownloadStatusListener(this));
    }

    /**
     * Requests the book's chapter pages with 0 and 99999 given to the params builder and request
     * code 0; the reply goes to updateHandler through the shared requester.
     */
    final void requestChapterList()
    {
        if(chapterRequest == null)
            chapterRequest = new HttpRequester(context, updateHandler);
        String url = "http://api.books.example/mobile/serverx/android/5.8";
        List params = BookApiUtils.buildBookPageParams(bookId, 0, 99999);
        chapterRequest.request(url, params, 0);
    }

    /**
     * Uses the same endpoint and requester as requestChapterList, but with chapter params (no
     * start id, 99999) and a different request code, 5445.
     */
    final void requestCmChapter()
    {
        logMessage("updateCmChapter: start");
        if(chapterRequest == null)
            chapterRequest = new HttpRequester(context, updateHandler);
        String url = "http://api.books.example/mobile/serverx/android/5.8";
        List params = BookApiUtils.buildChapterParams(bookId, null, 99999);
        chapterRequest.request(url, params, 5445);
        logMessage("updateCmChapter: end");
    }

    /**
     * Stores the current time under "chapter_update_time_" plus the id for refreshUpdateTimeText
     * to read back; commit writes synchronously before returning.
     */
    private void saveUpdateTime()
    {
        android.content.SharedPreferences sp = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sp.edit();
        long updateTime = System.currentTimeMillis();
        editor.putLong((new StringBuilder("chapter_update_time_")).append(bookId).toString(), updateTime);
        editor.commit();
    }

    /**
     * Chooses which list to build. Mode 1 takes the book and current chapter from the web reader,
     * mode 3 loads the PDF outline, and any other mode uses the BookView; each branch falls back
     * to showChapterList when its source is missing.
     */
    private void loadChapters()
    {
        if(catalogMode == 1)
        {
            if(webReaderActivity == null || webReaderActivity.readerView == null)
            {
                showChapterList();                
            }
            else
            {
                bookId = webReaderActivity.readerView.getBookId();
                if(webReaderActivity.readerView.getCurrentChapter() != null)
                	chapterId = webReaderActivity.readerView.getCurrentChapter().getChapterId();
                bookInfo = loadBookInfo(bookId);
                // A book with no database row, or one whose sourceType equals the escaped literal
                // or "import", skips the update and loader paths and gets the local list.
                if(bookInfo == null || "\u672C\u673A".equals(bookInfo.sourceType) || "import".equals(bookInfo.sourceType))
                {
                    showChapterList();
                } else
                {
                    bookInfo.feeType = getFeeType(bookInfo.bookId);
                    boolean needsUpdate = needsChapterUpdate(bookId);
                    // The loader path runs only when chapters are stored and the book is marked
                    // updated. Otherwise the local list is shown and, when a mode source exists,
                    // ShowPopupTask is posted to the UI thread.
                    if(!hasChapters(bookId) || needsUpdate)
                    {
                        showChapterList();
                        if(readerModeSource != null)
                            ((Activity)context).runOnUiThread(new ShowPopupTask(this));
                    } else
                    {
                        showChapterReader();
                    }
                    // For fee types 1 and 13, a resource request with code 9 is sent through the
                    // inherited handler, whichever list was chosen.
                    if(bookInfo.feeType == 1 || bookInfo.feeType == 13)
                        (new HttpRequester(context, handler)).request("http://api.books.example/mobile/serverx/android/5.8", BookApiUtils.buildResourceParams(bookInfo.bookId), 9);
                }
            }
        } else
        if(catalogMode == 3)
        {
            // When MuPDFActivity.core is null, this mode builds nothing, so the lists keep the
            // visibility init gave them.
            if(MuPDFActivity.core != null){
                OutlineItem[] tmpItem = MuPDFActivity.core.getOutline();
                // A null outline keeps the items OutlineActivityData already holds, so the last
                // loaded outline is shown again.
                if(tmpItem != null)
                	OutlineActivityData.get().items = tmpItem;
                outlineItems = OutlineActivityData.get().items;
                showChapterList();
            }
        } else
        if(bookView == null || !bookView.hasBook())
        {
            showChapterList();            
        }
        else
        {
            bookId = bookView.getBookId();
            BookDao mBookDao = new BookDao();
            SortItem sortItem = mBookDao.getCMReaderListResource(context, bookId, UserPrefs.getUSER());
            // A SortItem for the book marks it as a web book, and its title is kept as bookAuthor.
            if(sortItem == null)
            	isWebBook = false;
            else{
            	bookAuthor = sortItem.title;
            	isWebBook = true;
            }
            chapterId = bookView.getChapterId();
            bookInfo = loadBookInfo(bookId);
            if(bookInfo == null || "\u672C\u673A".equals(bookInfo.sourceType) || "import".equals(bookInfo.sourceType))
            {
                showChapterList();
            } else
            {
                bookInfo.feeType = getFeeType(bookInfo.bookId);
                boolean needsUpdate = needsChapterUpdate(bookId);
                if(!hasChapters(bookId) || needsUpdate)
                {
                    showChapterList();
                    if(readerModeSource != null)
                        ((Activity)context).runOnUiThread(new ShowPopupIfNeededTask(this));
                } else
                {
                    showChapterReader();
                }
                // This is the same resource request as in mode 1, except that web books are
                // excluded.
                if((bookInfo.feeType == 1 || bookInfo.feeType == 13) && !isWebBook)
                    (new HttpRequester(context, handler)).request("http://api.books.example/mobile/serverx/android/5.8", BookApiUtils.buildResourceParams(bookInfo.bookId), 9);
            }
        }
    }

    /**
     * Binds a locally built adapter to the plain list, or shows the empty-catalog panel when there
     * is nothing to list, then sets dataLoaded.
     */
    private void showChapterList()
    {
        chapterListView.setVisibility(View.VISIBLE);
        cmChapterListView.setVisibility(View.GONE);
        if(catalogMode == 1)
        {
        	webTocAdapter = new ChapterListAdapter(this);
            // Outside mode 3, an adapter count of 1 counts as empty, just like 0.
            if(webTocAdapter.getCount() == 0 || webTocAdapter.getCount() == 1) {
                chapterListView.setVisibility(View.GONE);
                cmChapterListView.setVisibility(View.GONE);
                emptyText.setText("\u672C\u4E66\u6CA1\u6709\u76EE\u5F55\u4FE1\u606F");
                emptyScrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else {
                emptyScrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            chapterListView.setAdapter(webTocAdapter);
            chapterListView.setOnItemClickListener(new WebTocItemClickListener(this));
            chapterListView.setSelection(webTocAdapter.getSelectedIndex());
        } else
        if(catalogMode == 3)
        {
            outlineAdapter = new OutlineAdapter(LayoutInflater.from(context), outlineItems);
            // The outline is empty only at count 0, and this mode leaves emptyScrollView
            // untouched.
            if(outlineAdapter.getCount() == 0)
               emptyLayout.setVisibility(View.VISIBLE);
            else
                emptyLayout.setVisibility(View.GONE);
            chapterListView.setAdapter(outlineAdapter);
            chapterListView.setVisibility(View.VISIBLE);
            cmChapterListView.setVisibility(View.GONE);
            chapterListView.setOnItemClickListener(new OutlineItemClickListener(this));
        } else
        {
            readerTocAdapter = new VolumeListAdapter(this);
            if(readerTocAdapter.getCount() == 0 || readerTocAdapter.getCount() == 1) {
                chapterListView.setVisibility(View.GONE);
                cmChapterListView.setVisibility(View.GONE);
                emptyText.setText("\u672C\u4E66\u6CA1\u6709\u76EE\u5F55\u4FE1\u606F");
                emptyScrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                // Only this branch resizes the empty panel, setting it to ScreenUtil's screen
                // height.
                android.view.ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
                params.height = ScreenUtil.getScreenHeight();
                emptyLayout.setLayoutParams(params);
            }
            else {
                emptyScrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            chapterListView.setAdapter(readerTocAdapter);
            chapterListView.setOnItemClickListener(new ReaderTocItemClickListener(this));
        }
        dataLoaded = true;
    }

    /**
     * Hands the catalog to a chapter loader. It refreshes the header time, falls back to
     * showChapterList when bookInfo is null, and re-reads the fee type. It then builds a loader
     * and passes it the book id, BookInfo, fee type, current chapter and the "reader" origin.
     */
    private void showChapterReader() {
        refreshUpdateTimeText();
        if(bookInfo == null) {
            showChapterList();
            return;
        }
        dataLoaded = false;
        bookInfo.feeType = getFeeType(bookInfo.bookId);
        if(readerActivity != null)
        {
            // A ReaderActivity host uses ChapterListAdapter2 for web books and
            // ChapterListController otherwise; a WebReaderActivity host always uses
            // ChapterListController.
            if(isWebBook)
                webChapterLoader = new ChapterListAdapter2(readerActivity, null, cmChapterListView, chapterListView);
            else
                chapterLoader = new ChapterListController(readerActivity, null, catalogMode, 0, cmChapterListView, chapterListView);
        } else
        {
            chapterLoader = new ChapterListController(webReaderActivity, null, catalogMode, 0, cmChapterListView, chapterListView);
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);
        bundle.putSerializable("bookinfo", bookInfo);
        bundle.putInt("feetype", bookInfo.feeType);
        bundle.putString("chapterid", chapterId);
        bundle.putString("wherecome", "reader");
        cmChapterListView.setVisibility(View.VISIBLE);
        chapterListView.setVisibility(View.VISIBLE);
        if(isWebBook) {
            webChapterLoader.loadArguments(bundle);
            webChapterLoader.setupList();
        } else {
            chapterLoader.parseArguments(bundle);
            chapterLoader.initViews();
        }
        // The empty panel is hidden only if a list still has rows and is still visible after the
        // loader has been set up.
        if(cmChapterListView != null && cmChapterListView.getCount() != 0 && cmChapterListView.getVisibility() == View.VISIBLE) {
            emptyScrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
        else if(chapterListView != null && chapterListView.getCount() != 0 && chapterListView.getVisibility() == View.VISIBLE) {
            emptyScrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Enables scrollbar fading on both lists. The second list is shown while no local adapter is
     * bound and the fee type is not 1 (or no book is known); otherwise the plain list is shown. In
     * init this runs before loadChapters, with dataLoaded false and bookInfo null, so the second
     * list starts out visible.
     */
    private void updateListVisibility() {
    	
        chapterListView.setScrollbarFadingEnabled(true);
        cmChapterListView.setScrollbarFadingEnabled(true);
        if(!dataLoaded && (bookInfo == null || bookInfo.feeType != 1)) {
            chapterListView.setVisibility(View.GONE);
            cmChapterListView.setVisibility(View.VISIBLE);
        }
        else {
            chapterListView.setVisibility(View.VISIBLE);
            cmChapterListView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a chapter-detail reply. An empty string returns at once, and an unusable result or
     * missing list view posts LoadingHideCheckTask while processing continues. A non-empty MD5
     * that differs from the stored one refreshes the cached chapter states and book list, then
     * stores the new MD5 and the flag. Any non-empty MD5 refreshes the saved update time. UI work
     * goes through runOnUiThread, so this can run on a worker thread.
     */
    public void updateCmChapterList(String jsonData) {
        logMessage("updateCmChapterList: start");
        if(TextUtils.isEmpty(jsonData))
            return;
        
        try{
            ChapterDetailPage cdp = BookApiUtils.parseChapterDetail(jsonData, bookId, bookAuthor, context);
            if(cdp == null || cdp.chapters == null || cdp.chapters.length == 0 || cmChapterListView == null || chapterListView == null)
                ((Activity)context).runOnUiThread(new LoadingHideCheckTask(this));
            android.content.SharedPreferences sp = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
            String oldMd5 = sp.getString((new StringBuilder("chapter_md5_")).append(bookId).toString(), "");
            if(cdp != null && cdp.md5 != null && !cdp.md5.equals("")) {
                if(!cdp.md5.equals(oldMd5)) {
                    // Both flag writes go through one editor that is committed once at the end, so
                    // only the final true value is stored.
                    android.content.SharedPreferences.Editor em = context.getSharedPreferences("chapter", Context.MODE_PRIVATE).edit();
                    em.putBoolean((new StringBuilder("chapter_updated_")).append(bookId).toString(), false);
                    BookCacheManager.getInstance().refreshChapterStates(cdp.chapters, bookId);
                    BookCacheManager.getInstance().writeBookList(bookId);
                    em.putString((new StringBuilder("chapter_md5_")).append(bookId).toString(), cdp.md5);
                    em.putBoolean((new StringBuilder("chapter_updated_")).append(bookId).toString(), true);
                    em.commit();
                }
                saveUpdateTime();
            }
            // ChapterBookUpdateTask is posted for any parsed result, even one without chapters.
            if(cdp != null)
                ((Activity)context).runOnUiThread(new ChapterBookUpdateTask(this, cdp));
        } catch (OutOfMemoryError error) {
            
        }
        logMessage("updateCmChapterList: end");
    }
    
    /**
     * Builds the view only when a mode source was given. The steps run in order: inflate and size
     * the panels, find the views, add headers before any adapter, set the initial list visibility,
     * load the chapters, compute the list height, then attach the button, scroll and pull
     * listeners.
     */
    public void init() {
        if(readerModeSource != null)
        {
            catalogMode = readerModeSource.getReaderFlag();
            rootView = (ViewGroup)View.inflate(context, R.layout.toc_chapter_panel, null);
            refreshView = (PullToRefreshView)findViewById(R.id.pullToView);
            View resourceView = View.inflate(context, R.layout.toc_chapter_content, null);
            refreshView.addContent(resourceView);
            ((TextView)resourceView.findViewById(R.id.title)).setBackgroundResource(R.drawable.toc_empty_hint_bg);
            bottomScrollView = (ScrollView)resourceView.findViewById(R.id.layout_bg);
            android.view.ViewGroup.LayoutParams lparams = bottomScrollView.getLayoutParams();
            lparams.height = ScreenUtil.getScreenHeight();
            bottomScrollView.setLayoutParams(lparams);
            emptyScrollView = (ScrollView)resourceView.findViewById(R.id.scroll_layout_notoc);
            emptyLayout = (LinearLayout)resourceView.findViewById(R.id.layout_notoc);
            emptyText = (TextView)resourceView.findViewById(R.id.null_tishi);
            chapterListView = (FocusRequestingListView)resourceView.findViewById(R.id.ListView01);
            cmChapterListView = (FocusRequestingListView)resourceView.findViewById(R.id.ListView_01);
            addHeaderViews();
            downloadButton = (Button)resourceView.findViewById(R.id.button_download);
            updateListVisibility();
            loadChapters();
            computeListHeight();
            retryButton = (Button)resourceView.findViewById(R.id.download_all_chapter);
            retryButton.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.tv_common));
            retryButton.setOnClickListener(new ToolbarClickListener(this));
            cmChapterListView.setOnScrollListener(new LoadMoreScrollListener(this));
            chapterListView.setOnScrollListener(new ListEndScrollListener(this));
            refreshView.setPullCallback(new TabSwitchCallback(this));
            refreshView.setEdgeChecker(new ScrollEdgeChecker(this));
        }
    }

    /**
     * Re-applies stored chapters after a refresh. Mode 1 needs the web reader's book to have
     * stored chapters, and mode 0 needs the BookView's book to have them. An existing loader is
     * refreshed in place with a new header time; otherwise showChapterReader builds one and
     * updateListVisibility sets the lists. Other modes only end the pull and close the dialog.
     */
    public void refreshCatalog() {
        if(refreshView != null)
            refreshView.onRefreshComplete();
        if(catalogMode == 1)
        {
            if(webReaderActivity != null && webReaderActivity.readerView != null && hasChapters(webReaderActivity.readerView.getBookId()))
            {
                if(chapterLoader != null)
                {
                    refreshUpdateTimeText();
                    chapterLoader.refreshViews();
                } else
                {
                    showChapterReader();
                    updateListVisibility();
                }
            }
        } else
        if(catalogMode == 0 && bookView != null && hasChapters(bookView.getBookId()))
        {
            if(isWebBook)
            {
                if(webChapterLoader != null)
                {
                    refreshUpdateTimeText();
                    webChapterLoader.refreshList();
                } else
                {
                    showChapterReader();
                    updateListVisibility();
                }
            } else
            if(chapterLoader != null)
            {
                refreshUpdateTimeText();
                chapterLoader.refreshViews();
            } else
            {
                showChapterReader();
                updateListVisibility();
            }
        }
        // Closes the most recent showLoading dialog whether or not any branch above ran.
        if(loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name, and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight(){
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
    
    /**
     * listHeight is the screen height minus a 50 dp tab, and also minus the status bar when the
     * LayoutStyleStatus flag is set. Example: screen 1920, tab 150 px and status bar 72 give 1698
     * with the flag and 1770 without it.
     */
    public void computeListHeight() {
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = getStatusBarHeight();
        int tabHeight = ScreenUtil.dpToPx(50);
        if(ReadingJoyApp.sysInfo.getBoolean("LayoutStyleStatus", false)) {
            listHeight = ScreenUtil.getScreenHeight() - statusBarHeight - tabHeight;
        }
        else {
            listHeight = ScreenUtil.getScreenHeight() - tabHeight;
        }
    }

    /**
     * CatalogDismissListener calls this when the progress dialog closes.
     */
    public void onRefreshComplete() {
        if(refreshView != null)
            refreshView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Applies a raw chapter-list reply decoded with the platform default charset. It works like
     * updateCmChapterList but uses the type-0 cache calls and posts exactly one UI task:
     * ChapterListUpdateTask when chapters exist and both lists are present, LoadingHideTask
     * otherwise.
     */
    public void onCmChapterDataReceived(byte data[])
    {
    	if(data == null || data.length == 0){
    		return;
    	}
        
        try{
            String receivedata = new String(data);
            ChapterList chapterlist = BookApiUtils.parseChapterList(receivedata, 0, bookId, context);
            android.content.SharedPreferences sp = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
            String oldMd5 = sp.getString((new StringBuilder("chapter_md5_")).append(bookId).toString(), "");
            if(chapterlist != null && chapterlist.md5 != null && !chapterlist.md5.equals("")) {
                if(!chapterlist.md5.equals(oldMd5)) {
                    android.content.SharedPreferences.Editor em = context.getSharedPreferences("chapter", Context.MODE_PRIVATE).edit();
                    em.putBoolean((new StringBuilder("chapter_updated_")).append(bookId).toString(), false);
                    BookCacheManager.getInstance().refreshChapterStatesByType(chapterlist.chapters, bookId, 0);
                    BookCacheManager.getInstance().writeBookListWithFeedback(readerActivity, bookId, 0);
                    em.putString((new StringBuilder("chapter_md5_")).append(bookId).toString(), chapterlist.md5);
                    em.putBoolean((new StringBuilder("chapter_updated_")).append(bookId).toString(), true);
                    em.commit();
                }
                // The update time is saved for every non-empty MD5, whether or not it changed.
                saveUpdateTime();
            }
    
            if(chapterlist != null && chapterlist.chapters != null && chapterlist.chapters.length != 0 && cmChapterListView != null && chapterListView != null)
                ((Activity)context).runOnUiThread(new ChapterListUpdateTask(this, chapterlist));
            else
                ((Activity)context).runOnUiThread(new LoadingHideTask(this));
        } catch (OutOfMemoryError error) {
            
        }

    }

}
