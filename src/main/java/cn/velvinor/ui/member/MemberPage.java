/*
 * Hosts the member tab: a pull-to-refresh view whose header carries a member card, a buy row and a
 * progress bar, above a web view that shows the member page. init inflates and wires the views,
 * then connect appends the user's query parameters to the page address and hands it to a
 * WebViewMgr. A pull gesture calls connect again through ReconnectListener, and refreshUserName
 * later updates the displayed name from preferences.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBar;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBarUtils;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressDrawable;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.IydWebView;

public class MemberPage extends BaseTabView {
    Context mContext = null;
    TextView statusText;
    boolean loadFlag = false;
    SmoothProgressBar progressBar;
    IydWebView webView;
    private WebViewMgr webViewMgr;
    FrameLayout container;

    private RelativeLayout titleBar;
    private TextView titleText;
    RelativeLayout memberCard;
    private TextView userNameText;
    LinearLayout buyLayout;
    LinearLayout benefitLayout;
    private PullToRefreshMemberView refreshView;
    LinearLayout loginLayout;

    public MemberPage(Context context, Bundle bundle) {
        super(context, bundle);
        mContext = context;
    }

    /**
     * Must run before any other method here, because it sets the view fields and webViewMgr that
     * connect, refreshUserName and the listeners read. The web view is fetched before
     * initListeners configures it, and initListeners runs before connect, which needs webViewMgr.
     */
    public void init() {
        rootView = (ViewGroup) View.inflate(context, R.layout.tab_member, null);

        refreshView = (PullToRefreshMemberView) findViewById(R.id.ptrwv_member);
        refreshView.setPullCallback(new ReconnectListener(this));
        View header = refreshView.getContentView();
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTextColor(context.getResources().getColor(R.color.title_text));
        userNameText = (TextView) findViewById(R.id.tv_user_name);

        adjustTitleWidth();
        memberCard = (RelativeLayout) header.findViewById(R.id.rl_member_card);
        buyLayout = (LinearLayout) header.findViewById(R.id.ll_buy);
        benefitLayout = (LinearLayout) header.findViewById(R.id.ll_benefit);
        progressBar = (SmoothProgressBar) header.findViewById(R.id.gateway_home_progress);
        // The background is a gradient drawable built from the colour array, sized with the stroke
        // width of the bar's current indeterminate drawable.
        progressBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils.generateDrawableWithColors(ReadingJoyApp.getInstance().getResources().getIntArray(R.array.gradients),
                ((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).getStrokeWidth()));
        userNameText.setTextColor(mContext.getResources().getColor(R.color.shelf_title_bg));

        memberCard.setOnClickListener(new ShelfBroadcastClickListener(this));

        buyLayout.setOnClickListener(new BookShelfPopupClickListener(this, header));

        // The name starts as the shelf name from cloud settings; refreshUserName may replace it
        // later.
        userNameText.setText(new CloudSettingsManager(context).getShelfName());
        webView = refreshView.getIydWebView();
        loginLayout = (LinearLayout) findViewById(R.id.ll_land_member);
        statusText = (TextView) findViewById(R.id.un_recognized);
        container = (FrameLayout) findViewById(R.id.rl_container);

        titleBar.setBackgroundColor(context.getResources().getColor(R.color.content_bg_title));
        memberCard.setBackgroundColor(context.getResources().getColor(R.color.white));
        buyLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        initListeners();
        connect();
    }

    private void initListeners() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        loginLayout.setOnClickListener(new ReloadClickListener(this));
        webViewMgr = new WebViewMgr(refreshView, new MemberWebViewListener(this));
        webView.setScrollListener(new WebViewScrollListener(this));
    }

    /**
     * Called from init and on each pull through ReconnectListener; it hides the login row and
     * loads only when addUserParams returns a non-empty address.
     */
    final void connect() {
        loginLayout.setVisibility(View.GONE);
        String url = addUserParams("http://s.bookstore.example/mobile/reader/bs/apply/member");
        if (url != null && !url.equals("")) {
            webViewMgr.loadUrl(url);
        }
    }

    private void adjustTitleWidth() {
        if (context != null) {
            ScreenUtil.init(context);
            // Worked example, assuming dpToPx returns 63, 60 and 57 for 21, 20 and 19 dp on a 1080
            // px wide screen: remainWidth is 127, (1080 - 127) * 5 / 8 is 595 after integer
            // division, and the maximum name width is 595 - 57 - 60 = 478 px.
            int remainWidth = ScreenUtil.dpToPx(21) + 64;
            int rightPadding = ScreenUtil.dpToPx(20);
            int leftPadding = ScreenUtil.dpToPx(19);
            //用户名最大宽度设为屏幕宽*5/8
            int maxUserWidth = (ScreenUtil.getScreenWidth() - remainWidth) * 5 / 8 - leftPadding - rightPadding;
            if (userNameText != null) {
                userNameText.setMaxWidth(maxUserWidth);
            }
        }
    }

    /**
     * Addresses starting with "http" get the BookApiUtils query string appended with "&" if they
     * already hold "?", else with "?"; other non-empty strings come back unchanged, and null or
     * empty gives an empty string.
     */
    private String addUserParams(String key) {
        if (key != null && !key.equals("")) {
            if (key.startsWith("http")) {
                String queryString = BookApiUtils.buildQueryString(context, null);
                if (key.contains("?")) {
                    key = key + "&" + queryString;
                } else {
                    key = key + "?" + queryString;
                }
            }
        } else {
            key = "";
        }
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the selected tag from UserPrefs; when it equals the default_member string, the shelf
     * name from cloud settings is shown instead of the tag itself.
     */
    public void refreshUserName() {
        String userName = UserPrefs.getCurSelTag();
        if (userName.equals(context.getResources().getString(R.string.default_member))) {
            userNameText.setText(new CloudSettingsManager(context).getShelfName());
        } else {
            userNameText.setText(userName);
        }
    }
}
