/*
 * Hosts a web-based book catalogue page under a native top bar. The bar's left frame closes the
 * page, and its right frame reloads it behind a loading dialog. The page talks back through
 * shouldOverrideUrl with JSON strings: get_bookinfo stores bookId, and support_buy_type shows or
 * hides the action button and starts LayoutWidthThread to resize the title. Tapping the action
 * button reaches downloadBook. It either shows a toast when BookDownLoadUtil already flags the
 * book, or starts BookDownloadService and stores a DownloadProgressListener in the activity's
 * fragmentCache under bookId. bookId therefore stays null until the page has sent get_bookinfo.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.velvinor.app.BaseWebFragment;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

import org.json.JSONObject;

public class BookCatalogFragment extends BaseWebFragment implements View.OnClickListener {
    private View headerView;
    private LinearLayout buttonBar;
    private FrameLayout leftFrame, rightFrame;
    private Button leftButton, rightButton;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the fragment's whole
     * life rather than only while it is visible.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Starts empty; onCreate replaces it with the catalogueUrl argument, which may be null, and
     * getBaseUrl turns null back into an empty string.
     */
    private String url = "";

    /**
     * Set by the page's get_bookinfo call and read by downloadBook and DownloadProgressListener.
     */
    String bookId = null;

    /**
     * At most one loading dialog exists at a time: onClick dismisses the old one before creating a
     * new one, and onLoadStateChanged dismisses it.
     */
    private LoadingDialog progressDialog = null;

    /**
     * Builds a BookInfo from the locally stored book for the current user. It returns null for a
     * null or empty id, when no book is stored, or when the lookup throws. Note that category is
     * filled from the stored description.
     */
    final BookInfo getBookInfo(String bookid) {
        if (bookid == null || bookid.equals("")) {
            return null;
        }
        String[] whereArgs = {bookid};
        BookInfo bookInfo = null;
        try {

            String userName = UserPrefs.getUSER();
            BookDao bookDao = new BookDao();
            BookListInfo book = bookDao.getSortedBookById(getActivity(), bookid, userName);

            if (book != null) {
                bookInfo = new BookInfo();
                bookInfo.bookId = book.bookId;
                bookInfo.name = book.name;
                bookInfo.author = book.author;
                bookInfo.category = book.description;
                bookInfo.state = book.state;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    private void logDebug(String s) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "WebCategoryFragment " + s, false);
    }

    /**
     * Returns 1 when the current user's subscription is marked subscribed and 0 otherwise; the
     * value travels as the work_dir extra to the download service.
     */
    private int getWorkDir() {
        return SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? 1 : 0;
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("iyd.broadcast.refresh");
        activity.registerReceiver(refreshReceiver, filter);
    }

    /**
     * If the download flag is already set for bookId, only a toast is shown: the book's name when
     * it can be looked up, otherwise a retry alert. Otherwise the service is started for the whole
     * book, and a DownloadProgressListener is stored under bookId; that listener removes the entry
     * again when it handles status 4.
     */
    final void downloadBook() {
        if (BookDownLoadUtil.isFlagSet(bookId)) {
            BookInfo bookInfo = getBookInfo(bookId);
            if (bookInfo != null) {
                CustomToast.makeText(FormatUtils.stringSprintf(activity.getString(R.string.book_downloading), bookInfo.name), Toast.LENGTH_SHORT).show();
            } else {
                CustomToast.makeText(activity.getString(R.string.alert_no_approve_please_retry), Toast.LENGTH_SHORT).show();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putBoolean("getbookinfo", true);
            bundle.putBoolean("mIsAllChapterDownload", true);
            bundle.putInt("work_dir", getWorkDir());
            Intent intent = new Intent(getActivity(), BookDownloadService.class);
            intent.putExtras(bundle);
            getActivity().startService(intent);
            ((IydBaseActivity) getActivity()).showProgressDialog(bookId);
            ((IydBaseActivity) getActivity()).fragmentCache.put(bookId, new DownloadProgressListener(this));
        }
    }

    /**
     * StateListDrawable picks the first entry whose states match, so the empty state set must come
     * last as the fallback; placed earlier it would match every state and hide the others.
     * Pressed, focused, not enabled (the negated attribute) and selected all show the tab
     * indicator, and anything else shows the menu background.
     */
    private StateListDrawable createButtonBackground() {
        final StateListDrawable background = new StateListDrawable();
        final Resources rsrc = getActivity().getResources();
        final Drawable defaultState = rsrc.getDrawable(R.drawable.menu_button_bg);
        final Drawable pressedState = rsrc.getDrawable(R.drawable.tab_selected_indicator);
        final Drawable disabledState = rsrc.getDrawable(R.drawable.tab_selected_indicator);

        background.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        background.addState(new int[]{android.R.attr.state_focused}, disabledState);
        background.addState(new int[]{-android.R.attr.state_enabled}, disabledState);
        background.addState(new int[]{android.R.attr.state_selected}, disabledState);
        background.addState(new int[]{}, defaultState);
        return background;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        try {
            logDebug(url);
            // The string from the page is parsed as a JSON object, not as a URL. Anything else, or
            // a missing required key such as apiName, appFunc or book_id, ends in the catch block,
            // and the method returns false either way.
            JSONObject jsonObject = new JSONObject(url);
            String apiName = jsonObject.getString("apiName");
            JSONObject params = jsonObject.optJSONObject("params");
            if (apiName.contentEquals("native_call") && params != null) {
                String appFunc = params.getString("appFunc");
                JSONObject data = params.optJSONObject("data");
                if (appFunc.contentEquals("get_bookinfo")) {
                    bookId = data.getString("book_id");
                } else if (appFunc.contentEquals("support_buy_type")) {
                    int type = data.optInt("type");
                    // Only the lowest bit of type decides: 1 or 3 shows the button, while 2 or a
                    // missing type (optInt gives 0) hides it.
                    if ((type & 1) == 1) {
                        actionButton.setVisibility(View.VISIBLE);
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                    // The resize runs later on a background thread, after the button's new
                    // visibility has had time to lay out and give it a width.
                    new LayoutWidthThread(this).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void reloadPage() {
        super.reloadPage();
    }

    @Override
    public String getBaseUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
            case R.id.left_frame:
                closePage();
                break;
            case R.id.right_button:
            case R.id.right_frame:
                reloadPage();
                // Any dialog from an earlier tap is closed first so two never stack; the new one
                // cannot be cancelled by the user and stays until onLoadStateChanged dismisses it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                progressDialog = LoadingDialog.createWithFlag(activity,
                        getText(R.string.alert_loading).toString(),
                        null, DialogFlags.FORBID_CANCEL_FLAG
                );
                progressDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing catalogueUrl key yields null here, which getBaseUrl later turns into an empty
        // string.
        url = args.getString("catalogueUrl");
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ScreenUtil.init(activity);
        setPlaceholderHeight(ScreenUtil.dpToPx(50));
        ((ViewGroup) view).addView(createContentView());
        contentFrame.setVisibility(View.VISIBLE);

        // The action button starts hidden and only appears once the page reports a buy type with
        // the low bit set; its clicks go to downloadBook.
        actionButton.setOnClickListener(new DownloadClickListener(this));
        actionButton.setVisibility(View.GONE);
        actionButton.setText(getActivity().getString(R.string.full_presale));
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the failure is swallowed and super.onDestroy still runs.
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception ignore) {}
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public View createContentView() {
        // Inflated with no parent, so the root's layout attributes are not applied; onCreateView
        // then adds this view to the base layout.
        final View v = activity.getLayoutInflater().inflate(R.layout.activity_web_page, null);
        headerView = v.findViewById(R.id.menu_line);

        leftButton = (Button) v.findViewById(R.id.left_button);
        rightButton = (Button) v.findViewById(R.id.right_button);
        leftFrame = (FrameLayout) v.findViewById(R.id.left_frame);
        rightFrame = (FrameLayout) v.findViewById(R.id.right_frame);
        buttonBar = (LinearLayout) v.findViewById(R.id.catalogue_menu_layout);

        headerView.setBackgroundResource(R.drawable.top_bar_bg_default);
        buttonBar.setBackgroundResource(R.drawable.grab_shadow_bottom);
        final StateListDrawable leftbg = createButtonBackground();
        // Each frame gets its own drawable, since one instance shared by two views would carry a
        // single pressed state for both.
        final StateListDrawable rightbg = createButtonBackground();

        leftFrame.setBackgroundDrawable(leftbg);
        rightFrame.setBackgroundDrawable(rightbg);

        // With the buttons not clickable, taps pass to the surrounding frames, whose click
        // listener is this fragment.
        leftButton.setClickable(false);
        rightButton.setClickable(false);
        leftFrame.setOnClickListener(this);
        rightFrame.setOnClickListener(this);

        return v;
    }

    @Override
    public void onLoadStateChanged(boolean finished) {
        // Any change of load state closes the dialog opened by the reload frame; the field is null
        // before the first reload.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
