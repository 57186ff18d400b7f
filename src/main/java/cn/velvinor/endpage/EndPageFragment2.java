/*
 * End-of-book page shown inside a host activity. It fetches recommendations for the finished book
 * and lets the user download or open a similar book, share, or go to the home or shelf tab.
 * onCreate reads the book id from its arguments and builds the HTTP loader and list adapter.
 * onCreateView binds the views and calls loadBookInfo, whose response arrives on EndPageHandler
 * and fills bookInfo. Downloads run through CMBookDownloadService, with a DownloadStatusReceiver
 * kept in the host's fragment cache under the book id. On success, openBookById looks the book up
 * in BookDao, and openReader records it and launches ReaderActivity.
 */
package cn.velvinor.endpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookGatherAdapter;
import cn.velvinor.bookcity.BookListAdapter;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.LinearLayoutForListView;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

public final class EndPageFragment2 extends BaseFragment {

    /**
     * The loading, content and error layouts are toggled together by loadBookInfo and
     * EndPageHandler to show one page state at a time.
     */
    LinearLayout loadingLayout;
    LinearLayout contentLayout;
    LinearLayout errorLayout;

    /**
     * The button fields are package-visible so that ButtonClickListener2 can compare the clicked
     * view against them.
     */
    Button readButton;
    Button shareButton;
    Button homeButton;
    Button shelfButton;
    Button retryButton;

    private TextView leftHint;
    private TextView rightHint;
    TextView listTitle;
    TextView emptyText;

    /**
     * bookList shows the similar books; relatedList is only ever set to GONE here.
     */
    LinearLayoutForListView bookList;
    LinearLayoutForListView relatedList;

    private TextView titleText;
    private LinearLayout backLayout;

    BookListAdapter bookAdapter;
    private BookGatherAdapter helper;

    /**
     * Set from the "bookid" argument in onCreate, and it stays empty when there are no arguments.
     * The value is appended as book_id to the info request.
     */
    private String bookId = "";
    private String bookName = "";

    private int workDir = 0;

    private HttpRequester loader;
    /**
     * Given to both the HTTP loader and the list adapter in onCreate. It receives the 5446
     * book-info response.
     */
    private Handler handler = new EndPageHandler(this);

    private View.OnClickListener clickListener = new ButtonClickListener2(this);

    /**
     * Null until a 5446 response parses. shareBook does nothing while it is null, and the 5447 and
     * 5448 handler cases index into its similar-book arrays.
     */
    BookInfo bookInfo;

    /**
     * Records the opened book for the current user.
     */
    private void recordHistory(String recordBookId) {
        // The subscription's subscribed flag picks the storage: BookDao2 plus the user record, or
        // BookDao plus the shelf manager. markDownloaded uses the same split, so both writes land
        // in one store.
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            BookDao2 dao = new BookDao2();
            // The timestamp is stored as a decimal string of epoch milliseconds.
            dao.updateDate(hostActivity,  System.currentTimeMillis()
                    + "", recordBookId, UserPrefs.getUSER());
            BookRecordManager.getInstance(hostActivity).saveUserRecord(recordBookId);
        } else {
            BookDao dao = new BookDao();
            dao.updateBookDate(hostActivity, System.currentTimeMillis()
                    + "", recordBookId, UserPrefs.getUSER());
            BookShelfManager.getInstance(hostActivity).addBookById(recordBookId);
        }
    }

    /**
     * Skips empty messages, prefixes the rest with the fragment tag, and writes them as debug
     * entries to the app log service.
     */
    final void logDebug(String strMessage) {
        if (!"".equals(strMessage) && strMessage != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CMEndPageFragment ").append(strMessage);
            ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]",
                    stringBuilder.toString(), false);
        }
    }

    /**
     * Looks up the book's name and chapter-list URL in BookDao for the current user. If the lookup
     * fails or finds nothing, both stay null and openReader then does nothing.
     */
    final void openBookById(String bookId, String cmChapterId) {
        String chapterList = null;
        String bookName = null;
        try {
            BookDao bookDao = new BookDao();
            final BookListInfo cursor = bookDao.getSortedBookById(hostActivity,
                    bookId, UserPrefs.getUSER());
            if (cursor != null) {
                bookName = cursor.name;
                chapterList = cursor.url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        openReader(bookId, bookName, chapterList, cmChapterId);
    }

    /**
     * Shows the progress dialog and registers a DownloadStatusReceiver under the book id in the
     * host's fragment cache. It then starts CMBookDownloadService for the first package only
     * (order 0, isDownloadAllChapter false). A null book only logs the start line.
     */
    void downloadBook(BookInfo book) {
        logDebug("bookdownload start");

        if (book != null) {
            String bookId = book.bookId;
            final String firstChapterId = book.chapterId;
            final String firstCMChapterId = book.cmChapterId;

            hostActivity.showProgressDialog(bookId);

            IntentCallback receiver = new DownloadStatusReceiver(this, bookId,
                    firstCMChapterId, book, firstChapterId);

            // The receiver is stored before the service starts, and the success status removes it
            // again.
            hostActivity.fragmentCache.put(bookId, receiver);
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putString("cmBookId", book.cmBookId);
            bundle.putString("cmChapterId", book.cmChapterId);
            bundle.putInt("order", 0);
            bundle.putString("chapterId", firstChapterId);
            bundle.putBoolean("isDownloadAllChapter", false);
            bundle.putInt("work_dir", 0);

            Intent service = new Intent(hostActivity, CMBookDownloadService.class);
            service.putExtras(bundle);
            hostActivity.startService(service);

            logDebug("bookdownload end");
        }

    }

    /**
     * Does nothing when chapterList is null or empty. Otherwise it records history, marks the book
     * read, and replaces the host activity with ReaderActivity pointed at the chapter-list URI.
     */
    private void openReader(String recordBookId, String bookName,
            String chapterList, String cmChapterId) {
        if (!TextUtils.isEmpty(chapterList)) {
            recordHistory(recordBookId);
            markDownloaded(recordBookId);

            Intent intent = new Intent();
            intent.setClass(hostActivity, ReaderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("bookname", bookName);
            bundle.putString("origin", "interior");
            bundle.putInt("work_dir", 0);
            bundle.putString("bookId", recordBookId);
            intent.putExtras(bundle);
            intent.setData(Uri.parse(chapterList));
            // finish() only schedules the host's teardown, so startActivity on the same activity
            // still works afterwards.
            hostActivity.finish();
            hostActivity.startActivity(intent);
        }
    }

    /**
     * Sets the read flag to "1" in the same store that recordHistory chose, using the same
     * subscription test.
     */
    private void markDownloaded(String recordBookId) {
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            BookDao2 dao = new BookDao2();
            dao.updateRead(hostActivity, "1", recordBookId, UserPrefs.getUSER());
            BookRecordManager.getInstance(hostActivity).saveUserRecord(recordBookId);
        } else {
            BookDao dao = new BookDao();
            dao.updateBookReadFlag(hostActivity, "1", recordBookId, UserPrefs.getUSER());
            BookShelfManager.getInstance(hostActivity).addBookById(recordBookId);
        }
    }

    /**
     * Puts the page in its loading state by hiding the lists, empty text and error layout, then
     * sends the book-info request. EndPageHandler later switches the state, and the retry button
     * calls this method again.
     */
    final void loadBookInfo() {
        bookList.setVisibility(View.GONE);
        listTitle.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        relatedList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        String params = BookApiUtils.buildQueryString(hostActivity, "");
        String url = "http://s.reader.example/mobile/reader/bs/jidi/bookInfo?format=json";

        // The base URL already has a query, so the parameters are joined with & and book_id comes
        // last. For example, book id 42 appends "&book_id=42".
        if (url.contains("?")) {
            url = url + "&" + params + "&book_id=" + bookId;
        } else {
            url = url + "?" + params + "&book_id=" + bookId;
        }

        // the response comes back to the handler as message 5446
        loader.sendRequest(url, BookApiUtils.buildFileParams(bookId),
                5446);
    }

    /**
     * Reads work_dir and bookid from the arguments. When the id is non-empty, it takes the title
     * from BookReader's local book info. The loader and adapter must exist before onCreateView
     * calls loadBookInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            workDir = bundle.getInt("work_dir", 0);
            bookId = bundle.getString("bookid");
            if (!TextUtils.isEmpty(bookId)) {
                BookReader reader = new BookReader(getHostActivity(), 0);
                BookInfo rspBook = reader.getBookInfo(bookId);
                if (rspBook != null) {
                    bookName = rspBook.name;
                }
            }
        }

        loader = new HttpRequester(hostActivity, handler);
        bookAdapter = new BookListAdapter(hostActivity, handler);
        helper = new BookGatherAdapter(hostActivity);


        bookAdapter.setPageType("endpage");

    }

    /**
     * Inflates the layout, wires all five buttons to the shared click listener and the back area
     * to CloseClickListener, sets the title to bookName, and starts the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        View view = inflater.inflate(R.layout.end_page2, container,
                false);

        readButton = (Button) view.findViewById(R.id.read_button);
        shareButton = (Button) view.findViewById(R.id.share_button);
        homeButton = (Button) view.findViewById(R.id.home_button);
        shelfButton = (Button) view.findViewById(R.id.shelf_button);

        loadingLayout = (LinearLayout) view
                .findViewById(R.id.loadling_layout2);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout2);
        errorLayout = (LinearLayout) view.findViewById(R.id.net_error_layout2);

        retryButton = (Button) view.findViewById(R.id.net_btn_try);

        readButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);
        shelfButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);

        titleText = (TextView) view.findViewById(R.id.title_textview);
        leftHint = (TextView) view.findViewById(R.id.left_hint_textview);
        rightHint = (TextView) view.findViewById(R.id.right_hint_textview);
        listTitle = (TextView) view.findViewById(R.id.list_head_text);
        emptyText = (TextView) view.findViewById(R.id.empty_hint_text);
        emptyText.setVisibility(View.GONE);
        titleText.setText(bookName);

        titleText.setBackgroundResource(R.drawable.toc_empty_hint_bg);

        leftHint.setText(R.string.str_reader_readendtext2);
        rightHint.setText(R.string.str_reader_readend);
        rightHint.setVisibility(View.VISIBLE);

        bookList = (LinearLayoutForListView) view.findViewById(R.id.book_list);
        relatedList = (LinearLayoutForListView) view
                .findViewById(R.id.giftlist);

        backLayout = (LinearLayout) view.findViewById(R.id.title_back_layout);
        backLayout.setBackgroundResource(R.drawable.title_back_layout_bg);
        
        backLayout.setOnClickListener(new CloseClickListener(this));

        // The request is sent only after every view that it and the handler change has been bound.
        loadBookInfo();

        return view;
    }

    /**
     * Returns to MainTab tab 0 and finishes the host. It also sets the show-shelf-by-subscription
     * preference, which goToShelfTab does not set.
     */
    final void goToHomeTab() {
        Intent intent = new Intent();
        UserPrefs.setShowShelfBySubState(true);
        intent.setClass(hostActivity, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TAG_TAB", 0);
        hostActivity.startActivity(intent);
        hostActivity.finish();
    }

    /**
     * Opens MainTab on tab 1 with the same flags as goToHomeTab, then finishes the host.
     */
    final void goToShelfTab() {
        Intent intent = new Intent();
        intent.setClass(hostActivity, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TAG_TAB", 1);
        hostActivity.startActivity(intent);
        hostActivity.finish();
    }

    /**
     * Opens ShareFragment with a message, cover, id and share link built from bookInfo. Before the
     * first successful response bookInfo is null, and the click does nothing.
     */
    final void shareBook() {
        if (bookInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", "我在#书友汇#发现一本好书，#" + bookInfo.name + "#真心不错，推荐给大家。@书友汇 ");
            bundle.putString("icon", bookInfo.coverUrl);
            bundle.putString("subject", "book");
            bundle.putString("id", bookInfo.bookId);
            bundle.putString("spreadUrl", "http://www.bookshare.example/ibookstore/share-Book-Info?bookid=" + bookInfo.bookId);
            bundle.putInt("defaultDrawable", R.drawable.shelf_icon_default);
            
            hostActivity.replaceFragment(ShareFragment.class, ShareFragment.class.getName(), true, bundle);
        }
    }

    /**
     * Sends the subscribe action limited by setPackage to this app's own package.
     */
    final void sendSubscribeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action.cn.iyd.cmSubscribe");
        context.sendBroadcast(intent);
    }
}
