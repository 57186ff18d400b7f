/*
 * Shows the page reached when a book has been read to the end. It holds the book's title from
 * local storage, buttons to comment, share, or go to the bookshelf or book city, and two lists
 * filled from one server request. onCreate reads the book id and work directory from the arguments
 * and builds the requester and adapters around MessageHandler. onCreateView binds the views and
 * calls loadBookInfo, whose reply MessageHandler parses into bookInfo and the lists.
 * MessageHandler's other cases call openLocalBook or downloadBook for one parsed entry, and
 * DownloadCallback calls openLocalBook after a download, which ends in openReader starting a
 * reader activity.
 */
package cn.velvinor.endpage;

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

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookGatherAdapter;
import cn.velvinor.bookcity.BookListAdapter;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.LinearLayoutForListView;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * 书籍阅读完成页面
 */
public final class EndPageFragment extends BaseFragment {
    private LinearLayout backLayout;
    /**
     * Loading, content and error containers switched together by loadBookInfo and MessageHandler.
     * The error state shows loadingLayout and errorLayout and hides contentLayout.
     */
    LinearLayout loadingLayout;
    LinearLayout contentLayout;
    LinearLayout errorLayout;

    /**
     * Package-private so ButtonClickListener can find the clicked button by comparing the view
     * with each field.
     */
    Button commentButton;
    Button retryButton;
    Button shareButton;
    Button bookshelfButton;
    Button bookCityButton;
    TextView bookListTitle;
    TextView recommendTitle;
    private TextView titleView;
    private TextView descView;
    private TextView tipView;
    LinearLayoutForListView bookList;
    LinearLayoutForListView recommendList;
    BookListAdapter bookAdapter;
    BookGatherAdapter recommendAdapter;

    /**
     * Built in onCreate, so loadBookInfo can only run after onCreate; replies are posted to
     * handler.
     */
    private HttpRequester netRequest;

    /**
     * Parsed detail response, null until the first code-41 reply; share() checks for null and
     * openComment() falls back to bookName.
     */
    BookInfo bookInfo;
    /**
     * Empty until onCreate reads "bookid". openComment does nothing while it is empty, and
     * bookName keeps its empty default when no local info is found.
     */
    private String bookId = "";
    private String bookName = "";
    /**
     * Work directory from the arguments (default 0), handed to BookReader and both reader
     * activities. getWorkDir instead derives 0 or 1 from the subscription.
     */
    private int workDir = 0;

    /**
     * 按钮点击事件监听
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);

    private Handler handler = new MessageHandler(this);

    /**
     * 为书籍增加阅读记录,并在用户的书籍列表中显示
     */
    private void recordRead(String bookId) {
        // The subscription's subscribed flag picks the store, so reads and writes for one
        // user go to the same DAO.
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            (new BookDao2()).updateDate(activity, "" + System.currentTimeMillis(), bookId, UserPrefs.getUSER());
            // The current time in milliseconds, written as a string, becomes the book's date. The
            // subscribed branch then saves a user record, and the other branch adds the book to
            // the shelf.
            BookRecordManager.getInstance(activity).saveUserRecord(bookId);
        } else {
            (new BookDao()).updateBookDate(activity, "" + System.currentTimeMillis(), bookId, UserPrefs.getUSER());
            BookShelfManager.getInstance(activity).addBookById(bookId);
        }
    }

    /**
     * Reads the book's name and url for the current user from the store chosen by the
     * subscription, then always calls openReader. When the lookup throws or finds nothing, both
     * stay null and openReader does nothing because the url is empty.
     */
    final void openLocalBook(String bookId, String chapterId) {
        String bookName = null;
        String bookUrl = null;
        boolean useSecondaryDir = SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed;
        try {
            if (!useSecondaryDir) {
                BookDao dao = new BookDao();
                BookListInfo cursor = dao.getBookByIdAndUser(activity, bookId, UserPrefs.getUSER());
                if (cursor != null) {
                    bookName = cursor.name;
                    bookUrl = cursor.url;
                }
            } else {
                BookDao2 dao = new BookDao2();
                BookListInfo cursor = dao.getBook(activity, bookId, UserPrefs.getUSER());
                if (cursor != null) {
                    bookName = cursor.name;
                    bookUrl = cursor.url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        openReader(bookId, bookName, bookUrl, chapterId);
    }

    /**
     * 下载书籍
     */
    void downloadBook(BookInfo info) {
        // Null info is ignored. If BookDownLoadUtil already has a flag for this id, only a toast
        // is shown. Otherwise the progress dialog opens, a DownloadCallback without a chapter id
        // is stored under the book id, and BookDownloadService is started.
        if (info != null) {
            boolean hasId = false;
            String bookId = info.bookId;
            if (BookDownLoadUtil.isFlagSet(bookId)) {
                hasId = true;
            }
            if (hasId) {
                // runOnUiThread puts the toast on the main thread whatever thread calls
                // downloadBook.
                activity.runOnUiThread(new ToastRunnable(this));
            } else {
                activity.showProgressDialog(bookId);
                activity.fragmentCache.put(bookId, new DownloadCallback(this, bookId, null));

                // These are the same extras DownloadCallback builds for status 13, except that the
                // chapter id here is null.
                Bundle bundle = new Bundle();
                bundle.putString("bookid", bookId);
                String rd = "0";
                bundle.putString("packorder", rd);
                bundle.putString("chapterid", null);
                bundle.putBoolean("getbookinfo", true);
                int packwork = getWorkDir();
                bundle.putInt("work_dir", packwork);

                // 下载书籍
                Intent intent = new Intent(activity, BookDownloadService.class);
                intent.putExtras(bundle);
                activity.startService(intent);
            }
        }
    }

    final int getWorkDir() {
        return SubscriptionManager.readSubscription(
                UserPrefs.getUSER()
        ).subscribed ? 1 : 0;
    }

    /**
     * 启动写书评的页面
     */
    final void openComment() {
        // Without a book id nothing opens. Otherwise the host replaces the fragment with a
        // CommentWriteFragment tagged with its class name, passing an empty refreshUrls array.
        if (!TextUtils.isEmpty(bookId)) {
            Bundle bundle = new Bundle();
            bundle.putString("id", bookId);
            bundle.putString("spreadUrl", "http://www.bookservice.example/ibookstore/share-Book-Info?bookid=" + bookId);
            bundle.putString("bookName", bookInfo != null ? bookInfo.name : bookName);
            bundle.putString("from", "endPage");
            bundle.putString("subject", "book");
            bundle.putStringArray("refreshUrls", new String[]{});
            getHostActivity().replaceFragment(CommentWriteFragment.class, CommentWriteFragment.class.getName(), true, bundle);
        }
    }

    /**
     * Navigates only when bookUrl is non-empty. Before it does, the book gets a read time and a
     * read flag in the subscription's store.
     */
    private void openReader(String bookId, String bookname, String bookUrl, String chapterId) {
        if (!TextUtils.isEmpty(bookUrl)) {
            recordRead(bookId);
            markRead(bookId);

            // A url containing "/epub/" opens WebReaderActivity with the book id under two keys.
            // The page then leaves by finishing a hosting ReaderActivity, or by closePage in any
            // other host.
            if (bookUrl.contains("/epub/")) {
                Intent intent = new Intent(activity, WebReaderActivity.class);
                intent.putExtra("bookid", bookId);
                intent.putExtra("webreader_bookid", bookId);
                intent.putExtra("work_dir", workDir);
                activity.startActivity(intent);
                if (activity instanceof ReaderActivity) {
                    activity.finish();
                } else {
                    closePage();
                }
            } else {
                // Any other url becomes the data Uri of a ReaderActivity intent with
                // FLAG_ACTIVITY_CLEAR_TOP. The current activity is finished before the new one is
                // started.
                Intent intent = new Intent();
                intent.setClass(activity, ReaderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle bundle = new Bundle();
                bundle.putString("bookname", bookname);
                bundle.putString("origin", "interior");
                bundle.putInt("work_dir", workDir);
                bundle.putString("bookId", bookId);
                intent.putExtras(bundle);

                intent.setData(Uri.parse(bookUrl));
                activity.finish();
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Sets the read flag to "1" in the same store recordRead picks and repeats that method's
     * record or shelf update.
     */
    private void markRead(String bookId) {
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            (new BookDao2()).updateRead(activity, "1", bookId, UserPrefs.getUSER());
            BookRecordManager.getInstance(activity).saveUserRecord(bookId);
        } else {
            (new BookDao()).updateBookReadFlag(activity, "1", bookId, UserPrefs.getUSER());
            BookShelfManager.getInstance(activity).addBookById(bookId);
        }
    }

    /**
     * 加载书籍
     */
    final void loadBookInfo() {
        // Puts the page into its loading state before sending request code 41. The retry button
        // calls this again after an error.
        bookList.setVisibility(View.GONE);
        bookListTitle.setVisibility(View.GONE);
        recommendTitle.setVisibility(View.GONE);
        recommendList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        netRequest.request("http://api.bookservice.example/mobile/serverx/android/5.8", BookApiUtils.buildFileParams(bookId), 41);
    }

    /**
     * 跳转到书架页面
     */
    final void goToBookshelf() {
        Intent intent = new Intent();
        // Sets the shelf preference, then opens MainTab on tab 0. The flags reuse an existing
        // MainTab at the top of the task, and this activity is finished afterwards.
        UserPrefs.setShowShelfBySubState(true);
        intent.setClass(activity, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("TAG_TAB", 0);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转到书城页面
     */
    final void goToBookCity() {
        Intent intent = new Intent();
        intent.setClass(activity, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Same navigation as goToBookshelf, but to tab 1 and without the shelf preference.
        intent.putExtra("TAG_TAB", 1);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 启动分享页面
     */
    final void share() {
        // Does nothing until a detail reply has been parsed. The share text, cover, id and link
        // all come from bookInfo, and shelf_icon_default is passed as defaultDrawable.
        if (bookInfo != null) {
            Bundle bundle = new Bundle();
            String msg = "我在#书虫#发现一本好书，#" + bookInfo.name + "#真心不错，推荐给大家。@书虫 ";
            bundle.putString("msg", msg);
            bundle.putString("icon", bookInfo.coverUrl);
            bundle.putString("subject", "book");
            bundle.putString("id", bookInfo.bookId);
            bundle.putString("spreadUrl", "http://www.bookservice.example/ibookstore/share-Book-Info?bookid=" + bookInfo.bookId);
            bundle.putInt("defaultDrawable", R.drawable.shelf_icon_default);
            activity.replaceFragment(ShareFragment.class, ShareFragment.class.getName(), true, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            workDir = bundle.getInt("work_dir", 0);
            bookId = bundle.getString("bookid");
            if (!TextUtils.isEmpty(bookId)) {
                // The title comes from the local BookReader for this work directory.
                BookReader reader = new BookReader(getHostActivity(), workDir);
                BookInfo info = reader.getBookInfo(bookId);
                if (info != null)
                    bookName = info.name;
            }
        }
        // handler is created by a field initialiser, so it already exists here for the requester
        // and bookAdapter to post to.
        netRequest = new HttpRequester(activity, handler);
        bookAdapter = new BookListAdapter(activity, handler);
        recommendAdapter = new BookGatherAdapter(activity);
        bookAdapter.setPageType("endpage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.end_page, container, false);
        commentButton = (Button) layout.findViewById(R.id.comment);
        shareButton = (Button) layout.findViewById(R.id.share);
        bookshelfButton = (Button) layout.findViewById(R.id.shujia);
        bookCityButton = (Button) layout.findViewById(R.id.bookcity);

        loadingLayout = (LinearLayout) layout.findViewById(R.id.loading_status);
        contentLayout = (LinearLayout) layout.findViewById(R.id.linearLayout_first_loading);
        errorLayout = (LinearLayout) layout.findViewById(R.id.linearLayout_first_failed);
        retryButton = (Button) layout.findViewById(R.id.Button_try);

        // One ButtonClickListener serves all five buttons.
        commentButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        bookshelfButton.setOnClickListener(clickListener);
        bookCityButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);

        titleView = (TextView) layout.findViewById(R.id.tv_bookname);
        descView = (TextView) layout.findViewById(R.id.readendtext);
        tipView = (TextView) layout.findViewById(R.id.readendtext1);
        bookListTitle = (TextView) layout.findViewById(R.id.recommand_title);
        recommendTitle = (TextView) layout.findViewById(R.id.bookGatherTips);
        // bookName was fixed in onCreate, so the title shows local data and never the server
        // reply.
        titleView.setText(bookName);
        titleView.setBackgroundResource(R.drawable.toc_empty_hint_bg);
        descView.setText(R.string.str_reader_readendtext2);
        tipView.setText(R.string.str_reader_readend);

        tipView.setVisibility(View.VISIBLE);
        bookList = (LinearLayoutForListView) layout.findViewById(R.id.tjtsList);
        recommendList = (LinearLayoutForListView) layout.findViewById(R.id.bookGatherList);

        backLayout = (LinearLayout) layout.findViewById(R.id.layout_close);
        backLayout.setBackgroundResource(R.drawable.title_back_layout_bg);
        backLayout.setOnClickListener(new BackClickListener(this));

        // Must follow the view lookups above, because loadBookInfo changes the lists' and status
        // layouts' visibility. Each view creation sends a new request.
        loadBookInfo();
        return layout;
    }

}
