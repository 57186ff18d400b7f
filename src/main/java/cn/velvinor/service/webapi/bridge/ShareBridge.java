/*
 * Routes share-related actions from a web page to the platform share helpers. dispatch picks a
 * branch by action name and reads its arguments from the JSON param. It then starts an SMS intent,
 * a platform share, a binding or unbinding flow, or a JavaScript reply into mWebView. Each
 * platform share gets a callback object holding the subject and id, and all of them funnel into
 * handleShareResult. That method may show a prompt toast and, for knowledge subjects, send an HTTP
 * share report whose reply lands in the KnowledgeHandler.
 */
package cn.velvinor.service.webapi.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.tabview.share.ShareHelper;
import cn.velvinor.ui.CustomToast;

import org.json.JSONObject;
import com.velvinor.reader.book706741.R;

public class ShareBridge {

    /**
     * Parallel to platformCodes: the name at index i maps to the code at the same index, so both
     * arrays must keep the same length and order.
     */
    private String[] platformNames = new String[]{"TYPE_RR", "TYPE_SINA",
            "TYPE_TXWB", "TYPE_WX"};

    /**
     * Platform codes passed to ShareHelper. is_authorize also scans them in this order.
     */
    private int[] platformCodes = new int[]{3, 1, 2, 0};

    /**
     * Receives the HTTP reply for request code 333 sent by shareKnowledge.
     */
    Handler handler = new KnowledgeHandler(this);

    Context mContext;

    WebView mWebView;

    public ShareBridge(WebView jview) {
        mContext = jview.getContext();
        mWebView = jview;
    }

    /**
     * Shared end point for every share callback, and an empty subject does nothing. "knowledge"
     * shows the prompt toast on result 0 and always reports the share. "knowledge_comment" reports
     * the share without a toast. Any other subject only shows the toast on result 0.
     */
    void handleShareResult(int result, String subject, String shareId) {
        if (!TextUtils.isEmpty(subject)) {
            if ("knowledge".equals(subject)) {
                if (result == 0) {
                    CustomToast.makeTextFromRes(R.string.str_common_share_prompt, Toast.LENGTH_SHORT).show();
                }
                shareKnowledge(shareId);
            } else {
                if ("knowledge_comment".equals(subject)) {
                    shareKnowledge(shareId);
                } else {
                    if (result == 0) {
                        CustomToast.makeTextFromRes(R.string.str_common_share_prompt, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Linear lookup by exact, case-sensitive name. For example, "TYPE_SINA" is found at index 1
     * and returns 1, while an unknown name returns 999.
     */
    private int platformCode(String key) {
        for (int i = 0; i < this.platformNames.length; i++) {
            if (this.platformNames[i].equals(key)) {
                return this.platformCodes[i];
            }
        }
        return 999;
    }

    /**
     * Does nothing for an empty id. Otherwise it inserts the id into the report URL as-is, appends
     * the common parameters, and requests it with code 333 so the reply goes to KnowledgeHandler.
     */
    private void shareKnowledge(String knowledgeId) {
        if (!TextUtils.isEmpty(knowledgeId)) {
            HttpRequester http = new HttpRequester(this.mContext, handler);
            String url = "http://s.bookapp.example/mobile/reader/bs/knowledge/share?kr_id="
                    + knowledgeId + "&action=share&format=json";
            url = BookApiUtils.appendCommonParams(url);
            http.request(url, 333);
        }
    }

    /**
     * All branches share the outer catch, so a required key read with getString that is missing
     * aborts the action and only prints the stack trace. Keys read with optString fall back to
     * empty strings instead. Unmatched actions do nothing, and a null action ends in an exception
     * that this catch also absorbs.
     */
    public void dispatch(String action, JSONObject param, String callback) {
        try {
            if ("share_by_sms".equals(action)) {
                try {
                    String msg = param.getString("msg");
                    // The inner catch covers a missing msg key, a context that is not an Activity,
                    // and a device without an SMS handler, showing a toast in each case.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    sendIntent.putExtra("sms_body", msg);
                    ((Activity) this.mContext).startActivity(sendIntent);
                } catch (Exception e) {
                    CustomToast.makeText("此设备不支持短信功能，请选择其他分享方式", Toast.LENGTH_SHORT).show();
                }
            } else {
                if ("share_by_weixin".equals(action)) {
                    String subject = param.optString("subject");
                    String id = param.optString("id");
                    String url = param.optString("url");
                    String spreadUrl = param.optString("spreadUrl");
                    String msg = param.optString("msg");
                    // This action uses type 0. A non-empty spreadUrl takes priority, then url,
                    // then plain text, and each path gets its own callback class carrying subject
                    // and id.
                    if (!TextUtils.isEmpty(spreadUrl)) {
                        ShareHelper.shareMedia(this.mContext, 0, msg, spreadUrl, url, new WeixinShareCallback(this, subject, id));
                    } else if (!TextUtils.isEmpty(url)) {
                        ShareHelper.shareText(this.mContext, 0, msg, url, new WeixinShareUrlCallback(this, subject, id));
                    } else {
                        ShareHelper.shareTextByType(this.mContext, msg, 0, new WeixinShareTextCallback(this, subject, id));
                    }
                } else {
                    if ("share_by_weixin_friend".equals(action)) {
                        String subject = param.optString("subject");
                        String id = param.optString("id");
                        String url = param.optString("url");
                        String spreadUrl = param.optString("spreadUrl");
                        String msg = param.optString("msg");
                        // Same order of choice as share_by_weixin, but with type 4 and the friend
                        // callbacks.
                        if (!TextUtils.isEmpty(spreadUrl)) {
                            ShareHelper.shareMedia(this.mContext, 4, msg, spreadUrl, url, new FriendShareCallback(this, subject, id));
                        } else if (!TextUtils.isEmpty(url)) {
                            ShareHelper.shareText(this.mContext, 4, msg, url, new FriendShareUrlCallback(this, subject, id));
                        } else {
                            ShareHelper.shareTextByType(this.mContext, msg, 4, new FriendShareTextCallback(this, subject, id));
                        }
                    } else {
                        if ("share_by_sina".equals(action)) {
                            String subject = param.optString("subject");
                            String id = param.optString("id");
                            String url = param.optString("url");
                            String msg = param.optString("msg");
                            // Type 1 has no spreadUrl path: it shares text only when url is empty
                            // and text with the url otherwise.
                            if (TextUtils.isEmpty(url)) {
                                ShareHelper.shareTextByType(this.mContext, msg, 1, new SinaShareTextCallback(this, subject, id));
                            } else {
                                ShareHelper.shareText(this.mContext, 1, msg, url, new SinaShareUrlCallback(this, subject, id));
                            }
                        } else {
                            if ("send_share".equals(action)) {
                                String platform = param.getString("platform");
                                String content = param.getString("content");
                                // platform is a comma-separated list of names. For example,
                                // "TYPE_SINA, TYPE_WX" splits and trims to codes 1 and 0, and each
                                // is shared with the same content. Unknown names are passed on as
                                // 999.
                                String[] arrayOfString = platform.split(",");
                                int k = arrayOfString.length;
                                for (int m = 0; m < k; m++) {
                                    int n = platformCode(arrayOfString[m].trim());
                                    ShareHelper.shareByPlatform(this.mContext, content, n);
                                }
                            } else {
                                if ("is_authorize".equals(action)) {
                                    String jsFunction = param.getString("jsFunction");
                                    boolean bound = false;
                                    int i = 0;
                                    // Stops at the first authorized platform. The loop runs only
                                    // while i < length - 1, so codes 3, 1 and 2 are checked and
                                    // the last entry is not.
                                    while (i < this.platformCodes.length - 1) {
                                        bound = ShareHelper.isPlatformAuthorized(this.mContext, this.platformCodes[i]);
                                        if (bound) {
                                            break;
                                        }
                                        i++;
                                    }
                                    // The result reaches the page as a quoted string. For example,
                                    // jsFunction "f" gives javascript:f('false') when none of the
                                    // checked platforms is authorized.
                                    this.mWebView.loadUrl("javascript:" + jsFunction + "('" + bound + "')");
                                } else {
                                    if ("binding_platform".equals(action)) {
                                        String type = param.getString("type");
                                        String function = param.getString("jsFunc");
                                        int platform = platformCode(type.trim());
                                        // Only code 1, which "TYPE_SINA" maps to, starts a
                                        // binding; any other type does nothing.
                                        if (platform == 1) {
                                            ShareHelper.bindWebViewPlatform(this.mContext, platform, this.mWebView, function);
                                        }
                                    } else {
                                        if (action.equals("cancel_binding")) {
                                            String type = param.getString("type");
                                            String jsFunc = param.getString("jsFunc");
                                            int platform = platformCode(type.trim());
                                            // The platform code is passed as both the popup's
                                            // share type and the platform to report, and the popup
                                            // is shown against mWebView.
                                            final PlatformUnbindDialog dialog = new PlatformUnbindDialog(this, this.mContext, platform, platform, jsFunc);
                                            dialog.showAtLocation(this.mWebView, 0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
