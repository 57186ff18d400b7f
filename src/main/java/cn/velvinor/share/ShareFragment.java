/*
 * Share panel fragment that reads a message, icon, subject, id, spread link and default drawable
 * from its arguments. It shows the editable text, an optional icon and a grid of share platforms,
 * and on send dispatches to one of four platform paths indexed 0 to 3. The last chosen platform is
 * kept in the app's shared settings, so the grid reopens with it marked. When a send passes its
 * checks, a statistics request goes out through an HttpRequester bound to netHandler, and share
 * callbacks report back through handleShareResult, which drives the loading dialog.
 */
package cn.velvinor.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.tabview.share.ShareHelper;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.GrapeGridview;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends BaseFragment {
    private GrapeGridview platformGrid;
    private RelativeLayout contentLayout;
    private View iconContainer;
    protected ImageView iconView;
    private ImageButton shareButton;
    protected Button sendButton;
    private final int maxLength = 140;
    /**
     * Platform indexes 0 to 3, as used by mIndex, the grid items and the switches below.
     */
    protected final int platformWeibo = 0;
    protected final int platformWechat = 1;
    protected final int platformMoments = 2;
    protected final int platformSms = 3;
    /**
     * -1 means no platform is chosen, and doShare refuses to send until one is.
     */
    public int mIndex;
    protected int defaultDrawableId;
    public EditText contentEdit;
    TextView countView;
    /**
     * Rebuilt in place by updatePlatformItems; this same list object is handed to the grid
     * adapter.
     */
    List platformItems;
    ShareItemAdapter platformAdapter;
    ExitSharePopup shareDialog;
    private HttpRequester shareRequest;
    private LoadingDialog loadingDialog;
    private final String weiboKey;
    private final String wechatKey;
    private final String momentsKey;
    private final String smsKey;
    public String message;
    protected String subject;
    protected String subjectId;
    public String iconUrl;
    public String spreadUrl;
    /**
     * Receives the result of the statistics request; it is created in the constructor, so it
     * exists before any view does.
     */
    Handler netHandler;
    View rootView;

    public ShareFragment() {
        this.rootView = null;
        this.defaultDrawableId = 0;
        this.platformItems = new ArrayList();
        this.weiboKey = "weibo";
        this.wechatKey = "weiChat";
        this.momentsKey = "weiChatFriends";
        this.smsKey = "SMS";
        this.message = null;
        this.subject = null;
        this.subjectId = null;
        this.iconUrl = null;
        this.spreadUrl = null;
        this.shareRequest = null;
        this.mIndex = -1;
        this.netHandler = new ShareHandler(this);
    }

    /**
     * Status 17 closes the loading dialog, 14 opens it, 0 closes it and shows a success toast when
     * msg is non-empty, and any other status closes it if showing. The callbacks pass the subject
     * as msg, so a share with no subject argument succeeds without a toast. loadingDialog is
     * created in onCreateView, so this must not run before the view exists.
     */
    void handleShareResult(int what, String msg, String extra) {
        if (what == 17) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } else if (what == 14) {
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        } else if (what == 0) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            if (!TextUtils.isEmpty(msg)) {
                CustomToast.makeTextFromRes(R.string.sp_share_success, Toast.LENGTH_SHORT).show();
            }
        } else if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    private void setContent(String message) {
        // The watcher is attached before setText, so the initial message is counted too.
        this.contentEdit.addTextChangedListener(new cn.velvinor.bookcity.comment.WordCountWatcher(this.countView));
        this.contentEdit.setText(message);
    }

    /**
     * Clears and refills the grid items, flagging only the one whose index equals weibo_index. The
     * single-book edition offers just SMS. Otherwise all four are added and the word count shows
     * only for index 0, the one path where doShare enforces the 140 limit. For example, index 2
     * yields four items with only moments flagged and the count hidden, and -1 flags none.
     */
    void updatePlatformItems(long weibo_index) {
        this.platformItems.clear();
        if (BookManager.isSingleBookEdition()) {
            if (weibo_index == 3) {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_sms), R.drawable.platform_sms, 3, true));
            } else {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_sms), R.drawable.platform_sms, 3, false));
            }
        } else {
            if (weibo_index == 0) {
                this.countView.setVisibility(View.VISIBLE);
            } else {
                this.countView.setVisibility(View.GONE);
            }
            if (weibo_index == 0) {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_weibo), R.drawable.icon_share_weibo, 0, true));
            } else {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_weibo), R.drawable.icon_share_weibo, 0, false));
            }
            if (weibo_index == 1) {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_wechat), R.drawable.icon_share_weixin, 1, true));
            } else {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_wechat), R.drawable.icon_share_weixin, 1, false));
            }
            if (weibo_index == 2) {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_moments), R.drawable.platform_moments, 2, true));
            } else {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_moments), R.drawable.platform_moments, 2, false));
            }
            if (weibo_index == 3) {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_sms), R.drawable.platform_sms, 3, true));
            } else {
                this.platformItems.add(new ShareItem(getString(R.string.share_platform_sms), R.drawable.platform_sms, 3, false));
            }
        }
    }

    /**
     * Saves the storage key for the chosen index; any other index saves an empty string, which
     * loadSavedPlatform reads back as -1.
     */
    final void savePlatform(int index) {
        String platform = "";
        switch (index) {
            case 0:
                platform = "weibo";
                break;
            case 1:
                platform = "weiChat";
                break;
            case 2:
                platform = "weiChatFriends";
                break;
            case 3:
                platform = "SMS";
                break;
        }
        ReadingJoyApp.sysInfo.putString("shareSelPlatform", platform);
    }

    /**
     * Appends the common query from BookApiUtils to the statistics address, using "?" or "&"
     * depending on whether the address already has a query. It sends only when both the platform
     * name and the share type are non-empty, so "invite" or an unknown subject sends nothing. Book
     * subjects add book_id, knowledge subjects add kr_id, and note subjects add neither. For
     * mIndex 1, subject "book" and id "9", the tail is "&platform=wechat&type=book&book_id=9".
     */
    private void reportShare() {
        String url = new StringBuilder(String.valueOf(BookApiUtils.buildQueryString(this.activity, ""))).toString();
        String strApiShareStatistics = "http://stats.example/mobile/reader/sys/shareStatistics";
        url = strApiShareStatistics.contains("?") ? strApiShareStatistics + "&" + url : strApiShareStatistics + "?" + url;
        String platform = getPlatformName();
        if (!TextUtils.isEmpty(platform)) {
            url = url + "&platform=" + platform;
            String type = getShareType();
            if (!TextUtils.isEmpty(type)) {
                url = url + "&type=" + type;
                if ("book".equals(this.subject) || "book_comment".equals(this.subject)) {
                    url = url + "&book_id=" + this.subjectId;
                } else {
                    if ("knowledge".equals(this.subject) || "knowledge_comment".equals(this.subject)) {
                        url = url + "&kr_id=" + this.subjectId;
                    }
                }
                // Created on first use and then reused for later reports.
                if (this.shareRequest == null) {
                    this.shareRequest = new HttpRequester(this.activity, this.netHandler);
                }
                // 5444 is the request code that netHandler receives with the reply.
                this.shareRequest.request(url, 5444);
            }
        }
    }

    /**
     * These names are sent to statistics and differ from the storage keys in savePlatform; -1 or
     * any other index gives "", which stops reportShare.
     */
    private String getPlatformName() {
        String name = "";
        switch (this.mIndex) {
            case 0:
                name = "weibo";
                break;
            case 1:
                name = "wechat";
                break;
            case 2:
                name = "wechat.moments";
                break;
            case 3:
                name = "message";
                break;
        }
        return name;
    }

    /**
     * Returns the subject itself when it is one of the six known types, and "" for anything else.
     */
    private String getShareType() {
        String type = "";
        if ("book".equals(this.subject)) {
            type = "book";
        } else {
            if ("book_note".equals(this.subject)) {
                type = "book_note";
            } else {
                if ("book_note_snapshot".equals(this.subject)) {
                    type = "book_note_snapshot";
                } else {
                    if ("book_comment".equals(this.subject)) {
                        type = "book_comment";
                    } else {
                        if ("knowledge_comment".equals(this.subject)) {
                            type = "knowledge_comment";
                        } else {
                            if ("knowledge".equals(this.subject)) {
                                type = "knowledge";
                            }
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * Inverse of savePlatform: a missing or unrecognised stored value maps to -1.
     */
    private int loadSavedPlatform() {
        int index = -1;
        String platfrom = ReadingJoyApp.sysInfo.getString("shareSelPlatform", "");
        if ("weibo".equals(platfrom)) {
            index = 0;
        } else if ("weiChat".equals(platfrom)) {
            index = 1;
        } else if ("weiChatFriends".equals(platfrom)) {
            index = 2;
        } else if ("SMS".equals(platfrom)) {
            index = 3;
        }
        return index;
    }

    /**
     * Returns "" when there is no spread link; otherwise it appends a sourceid tag for the
     * platform, joined with "&" if the link already has "?" and with "?" if not. For example,
     * "p?a=1" with platform 1 becomes "p?a=1&sourceid=weixin", and "p" becomes
     * "p?sourceid=weixin". An index outside 0 to 3 returns the link unchanged.
     */
    protected String buildSourceUrl(int platform) {
        String source = "";
        String url = "";
        if (!TextUtils.isEmpty(this.spreadUrl)) {
            url = this.spreadUrl;
            switch (platform) {
                case 0:
                    source = "sourceid=sina";
                    break;
                case 1:
                    source = "sourceid=weixin";
                    break;
                case 2:
                    source = "sourceid=pengyou";
                    break;
                case 3:
                    source = "sourceid=duanxin";
                    break;
            }
            if (!TextUtils.isEmpty(source)) {
                if (url.contains("?")) {
                    url = url + "&" + source;
                } else {
                    url = url + "?" + source;
                }
            }
        }
        return url;
    }

    public void showShareMenu() {
        if (this.shareDialog != null) {
            this.shareDialog.show();
        }
    }

    /**
     * Tries three forms in turn: a media share when there is a link, a text-with-image share when
     * there is only an icon, and plain text otherwise. Each form reports through its own callback.
     */
    protected void shareToMoments() {
        String url = buildSourceUrl(2);
        if (!TextUtils.isEmpty(url)) {
            ShareHelper.shareMedia(this.activity, 4, this.message, url, this.iconUrl, new MomentsShareCallback(this));
        } else if (!TextUtils.isEmpty(this.iconUrl)) {
            ShareHelper.shareText(this.activity, 4, this.message, this.iconUrl, new MomentsIconCallback(this));
        } else {
            ShareHelper.shareTextByType(this.activity, this.message, 4, new MomentsFallbackCallback(this));
        }
    }

    /**
     * The link is joined to the message with no separator, and the SENDTO intent carries no
     * recipient. When no activity can take the intent, startActivity throws and a toast is shown
     * instead.
     */
    protected void shareBySms() {
        try {
            String content = this.message + buildSourceUrl(3);
            Intent it = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
            it.putExtra("sms_body", content);
            startActivity(it);
        } catch (Exception e) {
            CustomToast.makeText("此设备不支持短信功能，请选择其他分享方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same three-step fallback as the moments share, with share type 0.
     */
    protected void shareToWechat() {
        String url = buildSourceUrl(1);
        if (!TextUtils.isEmpty(url)) {
            ShareHelper.shareMedia(this.activity, 0, this.message, url, this.iconUrl, new WechatShareCallback(this));
        } else if (!TextUtils.isEmpty(this.iconUrl)) {
            ShareHelper.shareText(this.activity, 0, this.message, this.iconUrl, new WechatFallbackCallback(this));
        } else {
            ShareHelper.shareTextByType(this.activity, this.message, 0, new WechatTextCallback(this));
        }
    }

    protected void shareToWeibo() {
        // The link is always appended to the text, as an empty string when there is no spread
        // link; the icon then decides between an image share and a text-only share.
        String content = this.message + buildSourceUrl(0);
        if (TextUtils.isEmpty(this.iconUrl)) {
            ShareHelper.shareTextByType(this.activity, content, 1, new WeiboTextCallback(this));
        } else {
            ShareHelper.shareText(this.activity, 1, content, this.iconUrl, new WeiboIconCallback(this));
        }
    }

    /**
     * Hides the icon area when the subject is "invite" or there is neither a URL nor a default
     * drawable. Otherwise it loads the URL through the Universal Image Loader library, caching in
     * memory and on disk, and shows the default drawable while loading, for an empty URI and on
     * failure.
     */
    protected void loadIcon(String url) {
        if (!"invite".equals(this.subject) && (!TextUtils.isEmpty(url) || this.defaultDrawableId != 0)) {
            Drawable defaultDrawable = null;
            if (this.defaultDrawableId != 0) {
                defaultDrawable = getResources().getDrawable(this.defaultDrawableId);
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawable).showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(url, this.iconView, options, new ImageLoadListener(this));
            return;
        }
        this.iconView.setVisibility(View.GONE);
        this.iconContainer.setVisibility(View.GONE);
        ScreenUtil.init(this.activity);
    }

    /**
     * Order matters here: the loading dialog exists before any share can report, and the saved
     * platform is read before the grid is built so its item can be flagged. With no arguments,
     * message and the other inputs stay null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.write_popup, container, false);
        // Keeps the keyboard from popping up over the share panel.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.contentEdit = (EditText) this.rootView.findViewById(R.id.content);
        this.contentEdit.clearFocus();
        this.countView = (TextView) this.rootView.findViewById(R.id.word_count);
        this.iconView = (ImageView) this.rootView.findViewById(R.id.img_icon);
        this.platformGrid = (GrapeGridview) this.rootView.findViewById(R.id.platform);
        this.sendButton = (Button) this.rootView.findViewById(R.id.send);
        this.shareButton = (ImageButton) this.rootView.findViewById(R.id.share);
        this.iconContainer = this.rootView.findViewById(R.id.icon);
        this.contentLayout = (RelativeLayout) this.rootView.findViewById(R.id.writeContent);
        // The count starts at 140, the limit doShare enforces for platform 0.
        this.countView.setText("140");
        this.loadingDialog = LoadingDialog.createWithListener(this.activity, "发送中，请稍候...", new ShareDismissListener(this));
        this.mIndex = loadSavedPlatform();
        Bundle data = null;
        if (getArguments() != null) {
            data = getArguments();
        }
        if (data != null) {
            this.message = data.getString("msg");
            this.iconUrl = data.getString("icon");
            this.subject = data.getString("subject");
            this.subjectId = data.getString("id");
            this.spreadUrl = data.getString("spreadUrl");
            // getInt returns 0 when the key is absent, which loadIcon treats as no default
            // drawable.
            this.defaultDrawableId = data.getInt("defaultDrawable");
        }
        setContent(this.message);
        updatePlatformItems((long) this.mIndex);
        this.platformAdapter = new ShareItemAdapter(this.activity, this.platformItems);
        this.platformGrid.setAdapter(this.platformAdapter);
        this.platformGrid.setOnItemClickListener(new ShareItemClickListener(this));
        loadIcon(this.iconUrl);
        this.sendButton.setOnClickListener(new ShareButtonListener(this));
        this.shareDialog = new ExitSharePopup(this, this.activity);
        this.shareButton.setOnClickListener(new ShowDialogListener(this));
        this.rootView.setOnTouchListener(new TouchBlockListener(this));
        return this.rootView;
    }

    /**
     * Checks run in order: a platform must be chosen, the text must be non-empty, platforms 0 to 2
     * need BookManager.isAvailable, and platform 0 rejects text over 140 characters, so 141
     * characters are refused. Only platform 0 opens the loading dialog here; the others rely on
     * their callbacks reporting status 14. reportShare runs whenever no check returns early,
     * including for an index outside 0 to 3, where the empty platform name stops it from sending.
     */
    protected void doShare() {
        if (this.mIndex == -1) {
            CustomToast.makeText("请选择分享方式", Toast.LENGTH_SHORT).show();
        } else if (this.contentEdit.getText() != null) {
            String content = this.contentEdit.getText().toString();
            if (content == null || "".equals(content)) {
                CustomToast.makeText("对不起，分享内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The edited text replaces the argument message, so every share path sends what the
            // user typed.
            this.message = content;
            switch (this.mIndex) {
                case 0:
                    if (!BookManager.isAvailable()) {
                        CustomToast.makeText(getActivity().getString(R.string.share_unavailable), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (this.message != null && this.message.length() > 140) {
                        CustomToast.makeText("对不起，不能超过140个字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!this.loadingDialog.isShowing()) {
                        this.loadingDialog.show();
                    }
                    shareToWeibo();
                    break;
                case 1:
                    if (!BookManager.isAvailable()) {
                        CustomToast.makeText(getActivity().getString(R.string.share_unavailable), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareToWechat();
                    break;
                case 2:
                    if (!BookManager.isAvailable()) {
                        CustomToast.makeText(getActivity().getString(R.string.share_unavailable), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareToMoments();
                    break;
                case 3:
                    shareBySms();
                    break;
                default:
                    break;
            }
            reportShare();
        } else {
            CustomToast.makeText("对不起，分享内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
