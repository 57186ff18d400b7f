/*
 * Runs the write-a-comment screen: a text box with a remaining-character counter, five star images
 * that set score, and a grid of share channels. onCreateView finds the views, attaches listeners
 * and copies book fields from the arguments bundle. submitComment posts the form with code 5443,
 * and CommentHandler receives the reply; on an "ok" status it calls back here to flag refresh
 * URLs, store the comment locally, open the comment web page, share and close. mIndex chooses the
 * share path and score the rating, and both are read when the reply arrives, so they must be set
 * before then.
 */
package cn.velvinor.bookcity.comment;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.share.ShareItem;
import cn.velvinor.share.ShareItemAdapter;
import cn.velvinor.tabview.share.ShareHelper;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.GrapeGridview;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.JsCallbackCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentWriteFragment extends BaseFragment{
        /**
         * Created in onCreateView with SubmitDismissListener, so any dismissal, including the one
         * in CommentHandler, calls cancel(5443) on httpTask.
         */
        LoadingDialog progressDialog;
        EditText commentInput;
        protected Button submitButton;
        private ImageButton shareButton;
        ExitConfirmPopup shareDialog;
        private GrapeGridview shareGrid;
        /**
         * Starts at maxLength and is kept current by WordCountWatcher; buildShareItems shows it
         * only when mode 0 is selected outside the single-book edition.
         */
        TextView wordCount;
        ShareItemAdapter shareAdapter;
        private final int maxLength = 140;
        /**
         * buildShareItems clears and refills this same list object, the one handed to
         * ShareItemAdapter, instead of assigning a new list.
         */
        List<ShareItem> shareItems = new ArrayList<ShareItem>();
        /**
         * Mode indices 0 to 3 match the ids given to ShareItem in buildShareItems and the
         * shareType cases in buildShareUrl.
         */
        protected final int shareModeWeibo = 0;
        protected final int shareModeWechat = 1;
        protected final int shareModeMoments = 2;
        protected final int shareModeMessage = 3;
        /**
         * The chosen share mode; at -1, shareByCurrentMode calls no share method and
         * getPlatformName returns "", so no statistics request is sent.
         */
        protected int mIndex = -1;
        /**
         * Overwritten by submitComment with the raw input and by each share method with the input
         * plus a hashtag suffix.
         */
        protected String commentText = "";
        /**
         * Set to "book_comment" only when an arguments bundle exists; if it stays null,
         * getShareType returns "" and the statistics report stops early.
         */
        protected String sourceType = null;
        protected String bookId = null;
        protected String icon = null;
        protected String spreadUrl = null;
        private String bookName;
        /**
         * Read by CommentHandler to decide whether to open the comment web page after a successful
         * post.
         */
        String from = null;
        /**
         * The star rating, 3 by default and set to 1 to 5 by the star listeners; it is sent as
         * text in the post and written locally on success.
         */
        int score = 3;
        private String[] refreshUrls;
        private ImageView starOne;
        private ImageView starTwo;
        private ImageView starThree;
        private ImageView starFour;
        private ImageView starFive;
        /**
         * Created lazily on first use and shared by the comment post (5443) and the statistics
         * request (5444).
         */
        HttpRequester httpTask = null;
        View rootView = null;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                View root = inflater.inflate(R.layout.bookcity_comment_write2, container, false);
                rootView = root;
                // Keeps the soft keyboard hidden when the screen opens; the clearFocus call below
                // avoids focusing the input.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                commentInput = (EditText) root
                                .findViewById(R.id.bookcity_comment_write2_comments_id);
                commentInput.clearFocus();
                commentInput.setHint("说点什么吧!");
                wordCount = (TextView) root
                                .findViewById(R.id.bookcity_comment_write2_numberToReach);
                shareGrid = (GrapeGridview) root.findViewById(R.id.bookcity_comment_write2_gridView);
                submitButton = (Button) root.findViewById(R.id.bookcity_comment_write2_reply_id);
                shareButton = (ImageButton) root.findViewById(R.id.bookcity_comment_write2_share_completed);
                starOne = (ImageView) root.findViewById(R.id.bookcity_comment_write2_comments_star01);
                starTwo = (ImageView) root.findViewById(R.id.bookcity_comment_write2_comments_star02);
                starThree = (ImageView) root.findViewById(R.id.bookcity_comment_write2_comments_star03);
                starFour = (ImageView) root.findViewById(R.id.bookcity_comment_write2_comments_star04);
                starFive = (ImageView) root.findViewById(R.id.bookcity_comment_write2_comments_star05);
                commentInput.setOnClickListener(new ClearHintClickListener(this));
                progressDialog = LoadingDialog.createWithListener(activity, "发送中，请稍候...",new SubmitDismissListener(this));
                starOne.setOnClickListener(new ScoreOneClickListener(this));
                starTwo.setOnClickListener(new ScoreTwoClickListener(this));
                starThree.setOnClickListener(new ScoreThreeClickListener(this));
                starFour.setOnClickListener(new ScoreFourClickListener(this));
                starFive.setOnClickListener(new ScoreFiveClickListener(this));
                // Draws the default rating of 3 stars before any tap.
                updateStars(score);
                wordCount.setText(String.valueOf(maxLength));
                Bundle bundle = null;
                // Without arguments, every book field keeps its null default, so bookId, bookName
                // and spreadUrl are null in later requests and shares.
                if (getArguments() != null) {
                        bundle = getArguments();
                }
                if (bundle != null) {
                        icon = bundle.getString("icon");
                        sourceType = "book_comment";
                        bookId = bundle.getString("id");
                        spreadUrl = bundle.getString("spreadUrl");
                        bookName = bundle.getString("bookName");
                        from = bundle.getString("from");
                        refreshUrls = bundle.getStringArray("refreshUrls");
                }
                attachTextWatcher(commentText);
                // Passing -1 selects no item; outside the single-book edition this also hides the
                // counter, because -1 is not 0.
                buildShareItems(-1);
                shareAdapter = new ShareItemAdapter(activity, shareItems);
                shareGrid.setAdapter(shareAdapter);
                shareGrid.setOnItemClickListener(new GatherItemClickListener(this));
                submitButton.setOnClickListener(new CommentSubmitListener(this));
                shareDialog = new ExitConfirmPopup(this, activity);
                shareButton.setOnClickListener(new ShowShareDialogClickListener(this));
                // ConsumeTouchListener returns true, so touches on the root are consumed here and
                // not passed further.
                root.setOnTouchListener(new ConsumeTouchListener(this));
                return root;
        }
        void onShareCallback(int channel, String type, String id){
                // Share results are not handled.
        }
        /**
         * Stores the rating and comment for targetId under the current user in both BookDao and
         * BookDao2, adds the book to the shelf and saves a user record. A null or empty content is
         * replaced by a string resource, so the stored comment is never empty.
         */
        void saveCommentLocally(String content, int rating, String targetId) {
                String commentBody;
                if (content == null || content.contentEquals("")) {
                        commentBody = ReadingJoyApp.app.getText(R.string.detail_page_comment_empty_alert).toString();
                } else {
                        commentBody = content;
                }
                BookDao bookDao = new BookDao();
                bookDao.updateStarAndComment(ReadingJoyApp.app, rating, commentBody, targetId, UserPrefs.getUSER());
                BookShelfManager.getInstance(ReadingJoyApp.app).addBookById(targetId);
                BookDao2 bookDao2 = new BookDao2();
                bookDao2.updateStarAndComment(ReadingJoyApp.app, rating, commentBody, targetId, UserPrefs.getUSER());
                BookRecordManager.getInstance(ReadingJoyApp.app).saveUserRecord(targetId);
        }

        /**
         * Turns the first level stars orange and the rest grey; for example, level 3 lights stars
         * one to three and greys four and five. A level outside 0 to 5 leaves every image
         * unchanged.
         */
        final void updateStars(int level) {
                if (level == 0) {
                        starOne.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starTwo.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starThree.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starFour.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starFive.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                } else if (level == 1) {
                        starOne.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starTwo.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starThree.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starFour.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starFive.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                } else if (level == 2) {
                        starOne.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starTwo.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starThree.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starFour.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starFive.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                } else if (level == 3) {
                        starOne.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starTwo.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starThree.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starFour.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                        starFive.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                } else if (level == 4) {
                        starOne.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starTwo.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starThree.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starFour.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starFive.setImageResource(R.drawable.bookcity_comment_write_star_grey);
                } else if (level == 5) {
                        starOne.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starTwo.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starThree.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starFour.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                        starFive.setImageResource(R.drawable.bookcity_comment_write_star_orange);
                }
        }
        /**
         * Builds the jsonInfo extra for CustomClientToWeb: screen settings, a comment-list URL
         * carrying bookId and the current user, a title and a single button entry naming a
         * JavaScript function. Returns "" for a null or empty bookId, and also when a
         * JSONException is thrown, after printing its trace.
         */
        private String buildCommentWebJson(String bookId) {
                String jsonString = "";
                if (bookId == null || bookId.contentEquals("")) {
                        return jsonString;
                }
                try {
                        JSONObject container = new JSONObject();
                        container.put("screenId", "normal");
                        container.put("screenType", "button");
                        container.put("screenDel", "none");
                        container.put("closeConf", "false");
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("http://forum.reader.example/v2/Comment/BookCommentList?book_id=");
                        urlBuilder.append(bookId);
                        urlBuilder.append("&user_id=");
                        urlBuilder.append(UserPrefs.getUSER());
                        urlBuilder.append("&apikey=");
                        urlBuilder.append("YOUR_API_KEY");
                        container.put("url", urlBuilder.toString());
                        container.put("closeStr", "");
                        container.put("title", "评论");
                        JSONArray entries = new JSONArray();
                        JSONObject actionEntry = new JSONObject();
                        actionEntry.put("name", "写评论");
                        actionEntry.put("type", "button");
                        actionEntry.put("icon", "");
                        actionEntry.put("jsFunc", "add_comment_book_discussion");
                        // The single button goes at index 0 of the array.
                        entries.put(0, actionEntry);
                        container.put("buttons", entries);
                        jsonString = container.toString();
                        
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                return jsonString;
        }
        /**
         * WordCountWatcher is bound to wordCount, so the counter follows every edit.
         */
        private void attachTextWatcher(String initial) {
                commentInput.addTextChangedListener(new WordCountWatcher(wordCount));
        }
        /**
         * Rebuilds shareItems with only the entry whose id equals selected flagged true. The
         * single-book edition gets just the SMS item (id 3). Otherwise four items are added in id
         * order 0 to 3, and the counter is visible only for 0. For example, selected 1 flags the
         * second item and hides the counter.
         */
        void buildShareItems(long selected) {
                shareItems.clear();
                if (BookManager.isSingleBookEdition()) {
                        if (selected == 3) {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_sms), R.drawable.share_sms, 3, true));
                        } else {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_sms), R.drawable.share_sms, 3, false));
                        }
                } else {
                        if (selected == 0) {
                                wordCount.setVisibility(View.VISIBLE);
                        } else {
                                wordCount.setVisibility(View.GONE);
                        }
                        if (selected == 0) {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_weibo), R.drawable.share_weibo, 0, true));
                        } else {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_weibo), R.drawable.share_weibo, 0, false));
                        }
                        if (selected == 1) {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_wechat), R.drawable.share_wechat, 1, true));
                        } else {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_wechat), R.drawable.share_wechat, 1, false));
                        }
                        if (selected == 2) {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_moments), R.drawable.share_moments, 2, true));
                        } else {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_moments), R.drawable.share_moments, 2, false));
                        }
                        if (selected == 3) {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_sms), R.drawable.share_sms, 3, true));
                        } else {
                                shareItems.add(new ShareItem(getString(R.string.comment_share_sms), R.drawable.share_sms, 3, false));
                        }
                }
        }
        /**
         * Posts the current text, score, bookId and bookName as form fields. The reply returns
         * through handler with code 5443, and CommentHandler acts on it.
         */
        final void submitComment() {
                commentText = commentInput.getText().toString();
                String query = BookApiUtils.buildQueryString(ReadingJoyApp.app, null);
                String baseUrl = "http://forum.reader.example/v2/Comment/add_comment?apikey=YOUR_API_KEY";
                // The base URL already contains '?', so the query string is joined with '&'.
                String url = baseUrl.contains("?") ? baseUrl + "&" + query : baseUrl + "?" + query;
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("comment_content", commentText));
                params.add(new BasicNameValuePair("discussion_id", ""));
                params.add(new BasicNameValuePair("user_id", UserPrefs.getUSER()));
                params.add(new BasicNameValuePair("score", score + ""));
                params.add(new BasicNameValuePair("book_id", bookId));
                params.add(new BasicNameValuePair("name", bookName));
                params.add(new BasicNameValuePair("ext_param", ""));
                params.add(new BasicNameValuePair("web_model", ""));
                params.add(new BasicNameValuePair("no_redirect", "1"));
                // Reuses one requester, so SubmitDismissListener's cancel(5443) reaches the
                // request posted here.
                if (httpTask == null) {
                        httpTask = new HttpRequester(ReadingJoyApp.app, handler);
                }
                httpTask.post(url, params, 5443);
        }
        /**
         * Sets a refresh flag in JsCallbackCache for each URL passed in the arguments; null or
         * empty input does nothing.
         */
        final void notifyRefreshUrls() {
                if (refreshUrls == null || refreshUrls.length == 0) {
                        return;
                }
                for (String url : refreshUrls) {
                        JsCallbackCache.getInstance().setRefreshFlag(url, true);
                }
        }
        /**
         * Built when the fragment is constructed, so it already exists when submitComment and
         * reportShareStatistics pass it to HttpRequester.
         */
        Handler handler = new CommentHandler(this);
        /**
         * Skipped when bookId is null or empty; otherwise starts CustomClientToWeb with the JSON
         * from buildCommentWebJson under the key jsonInfo.
         */
        final void openCommentWeb() {
                if (!TextUtils.isEmpty(bookId)) {
                        Intent commentIntent = new Intent();
                        Bundle args = new Bundle();
                        args.putString("jsonInfo", buildCommentWebJson(bookId));
                        commentIntent.putExtras(args);
                        commentIntent.setClass(activity, CustomClientToWeb.class);
                        startActivity(commentIntent);
                }
        }
        /**
         * Calls the share method for mIndex and then always calls reportShareStatistics; for an
         * unknown mIndex only the report runs, and it sends nothing.
         */
        final void shareByCurrentMode() {
                switch (mIndex) {
                case shareModeWeibo:
                        shareToWeibo();
                        break;
                case shareModeWechat:
                        shareToWechat();
                        break;
                case shareModeMoments:
                        shareToMoments();
                        break;
                case shareModeMessage:
                        shareBySms();
                        break;
                default:
                        break;
                }
                // The report runs right after the share call starts; it does not wait for a share
                // callback.
                reportShareStatistics();
        }
        /**
         * Sends a GET with code 5444 to the statistics endpoint, carrying the platform, the type
         * and, for book or knowledge types, the id under book_id or kr_id. It sends nothing when
         * the platform or the type is empty. For example, mIndex 1, sourceType "book_comment" and
         * bookId "42" append "&platform=wechat&type=book_comment&book_id=42".
         */
        private void reportShareStatistics() {
                String query = BookApiUtils.buildQueryString(activity, "");
                String baseUrl = "http://s.bookstats.example/mobile/reader/sys/shareStatistics";
                String trackingUrl = baseUrl.contains("?") ? baseUrl + "&" + query : baseUrl + "?" + query;
                String channel = getPlatformName();
                if (!TextUtils.isEmpty(channel)) {
                        StringBuilder sb = new StringBuilder(trackingUrl);
                        sb.append("&platform=").append(channel);
                        String itemType = getShareType();
                        if (!TextUtils.isEmpty(itemType)) {
                                sb.append("&type=").append(itemType);
                        } else {
                                return;
                        }
                        if ("book".equals(sourceType) || "book_comment".equals(sourceType)) {
                                sb.append("&book_id=").append(bookId);
                        } else if ("knowledge".equals(sourceType) || "knowledge_comment".equals(sourceType)) {
                                sb.append("&kr_id=").append(bookId);
                        }
                        trackingUrl = sb.toString();
                        if (httpTask == null) {
                                httpTask = new HttpRequester(activity, handler);
                        }
                        httpTask.get(trackingUrl, 5444);
                }
        }
        /**
         * Maps mIndex 0 to 3 to the platform names expected by the statistics endpoint; any other
         * value gives "".
         */
        private String getPlatformName() {
                String shareChannel = "";
                switch (mIndex) {
                case shareModeWeibo:
                        shareChannel = "weibo";
                        break;
                case shareModeWechat:
                        shareChannel = "wechat";
                        break;
                case shareModeMoments:
                        shareChannel = "wechat.moments";
                        break;
                case shareModeMessage:
                        shareChannel = "message";
                        break;
                default:
                        break;
                }
                return shareChannel;
        }
        /**
         * Returns sourceType unchanged when it is one of six known values, and "" otherwise,
         * including null.
         */
        private String getShareType() {
                String shareType = "";
                if ("book".equals(sourceType)) {
                        shareType = "book";
                } else if ("book_note".equals(sourceType)) {
                        shareType = "book_note";
                } else if ("book_note_snapshot".equals(sourceType)) {
                        shareType = "book_note_snapshot";
                } else if ("book_comment".equals(sourceType)) {
                        shareType = "book_comment";
                } else if ("knowledge_comment".equals(sourceType)) {
                        shareType = "knowledge_comment";
                } else if ("knowledge".equals(sourceType)) {
                        shareType = "knowledge";
                }
                return shareType;
        }
        /**
         * Appends a sourceid parameter for shareType 0 to 3 to spreadUrl, using '&' if the URL
         * already has '?'. For example, "p?x=1" with 2 becomes "p?x=1&sourceid=pengyou". Returns
         * "" when spreadUrl is empty and spreadUrl unchanged for any other shareType.
         */
        protected String buildShareUrl(int shareType) {
                if (TextUtils.isEmpty(spreadUrl)) {
                        return "";
                }
                String baseUrl = spreadUrl;
                String sourceParam = "";
                switch (shareType) {
                case 0:
                        sourceParam = "sourceid=sina";
                        break;
                case 1:
                        sourceParam = "sourceid=weixin";
                        break;
                case 2:
                        sourceParam = "sourceid=pengyou";
                        break;
                case 3:
                        sourceParam = "sourceid=sms";
                        break;
                }
                if (!TextUtils.isEmpty(sourceParam)) {
                        if (baseUrl.contains("?")) {
                                baseUrl += "&" + sourceParam;
                        } else {
                                baseUrl += "?" + sourceParam;
                        }
                }
                return baseUrl;
        }
        public void showShareDialog() {
                if (shareDialog != null) {
                        shareDialog.show();
                }
        }
        /**
         * Passes channel code 4 to ShareHelper; these codes differ from the mode indices. The
         * method uses a media share when a link exists, a text-with-icon share when only icon is
         * set, and a plain text share otherwise.
         */
        protected void shareToMoments() {
                String shareLink = buildShareUrl(2);
                commentText = commentInput.getText().toString() + "// #" + bookName + "#来自#墨香书城#";
                if (!TextUtils.isEmpty(shareLink)) {
                        ShareHelper.shareMedia(
                                        activity,
                                        4,
                                        commentText,
                                        shareLink,
                                        icon,
                                        new ShareCallbackOne(this));
                } else if (!TextUtils.isEmpty(icon)) {
                        ShareHelper.shareText(
                                        activity,
                                        4,
                                        commentText,
                                        icon,
                                        new ShareCallbackTwo(this));
                } else {
                        ShareHelper.shareTextByType(
                                        activity,
                                        commentText,
                                        4,
                                        new ShareCallbackThree(this));
                }
        }
        /**
         * Opens a compose-message screen with no recipient, with the tagged comment followed by
         * the link (possibly "") as the body. Any exception, such as no app to handle the intent,
         * shows a toast instead.
         */
        protected void shareBySms() {
                try {
                        String shareLink = buildShareUrl(3);
                        commentText = commentInput.getText().toString() + "// #" + bookName
                                        + "#来自#墨香书城#";
                        String smsBody = commentText + shareLink;
                        Uri smsTo = Uri.parse("smsto:");
                        Intent sms = new Intent(Intent.ACTION_SENDTO, smsTo);
                        sms.putExtra("sms_body", smsBody);
                        startActivity(sms);
                } catch (Exception e) {
                        CustomToast.makeText("此设备不支持短信功能，请选择其他分享方式",
                                        Toast.LENGTH_SHORT).show();
                }
        }
        /**
         * Same three-way choice as shareToMoments, with ShareHelper channel code 0.
         */
        protected void shareToWechat() {
                String shareLink = buildShareUrl(1);
                commentText = commentInput.getText().toString() + "// #" + bookName + "#来自#墨香书城#";
                if (!TextUtils.isEmpty(shareLink)) {
                        ShareHelper.shareMedia(
                                        activity,
                                        0,
                                        commentText,
                                        shareLink,
                                        icon,
                                        new ShareCallbackFour(this));
                } else if (!TextUtils.isEmpty(icon)) {
                        ShareHelper.shareText(
                                        activity,
                                        0,
                                        commentText,
                                        icon,
                                        new ShareCallbackFive(this));
                } else {
                        ShareHelper.shareTextByType(
                                        activity,
                                        commentText,
                                        0,
                                        new ShareCallbackSix(this));
                }
        }
        /**
         * Uses channel code 1 and has no media variant, so the link is appended to the text
         * itself; the icon decides between the text and icon-text calls.
         */
        protected void shareToWeibo() {
                String shareLink = buildShareUrl(0);
                commentText = commentInput.getText().toString() + "// #" + bookName + "#来自#墨香书城#";
                String weiboContent = commentText + shareLink;
                if (TextUtils.isEmpty(icon)) {
                        ShareHelper.shareTextByType(
                                        activity,
                                        weiboContent,
                                        1,
                                        new ShareCallbackSeven(this));
                } else {
                        ShareHelper.shareText(
                                        activity,
                                        1,
                                        weiboContent,
                                        icon,
                                        new ShareCallbackEight(this));
                }
        }
}
