/*
 * Routes script messages and load events of a WebViewPage. onJsCall first lets the page intercept
 * the JSON message, then handles viewTo, popup view_to and some native_call names itself, and
 * passes everything else to a new JsBridge. Download requests check file names, skip books already
 * on disk and start a GroupBookDownloadThread, reporting through the page's toastHandler. The
 * progress and error callbacks share the page's hasError flag: an error sets it, and reaching 100%
 * shows either the error view or the page and clears it.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class JsBridgeListener implements IWebViewListener {
    final WebViewPage page;

    JsBridgeListener(WebViewPage webViewPage) {
        this.page = webViewPage;
    }

    @Override
    public void onJsCall(WebView webView, String jsonString) {
        try {
            // When the page reports the message as handled, nothing else runs.
            if (!this.page.interceptJsCall(webView, jsonString)) {
                String url;
                JSONObject jsonObject = new JSONObject(jsonString);
                String apiName = jsonObject.getString("apiName");
                JSONObject params = jsonObject.optJSONObject("params");
                // A normal screen opens CustomClientToWeb with the params JSON as the jsonInfo
                // extra; screenDel father also closes the current screen.
                if (apiName.contentEquals("viewTo") && params != null) {
                    if (params.getString("screenId").contentEquals("normal")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("jsonInfo", params.toString());
                        intent.putExtras(bundle);
                        intent.setClass(this.page.context, CustomClientToWeb.class);
                        this.page.context.startActivity(intent);
                        // If screenDel is missing, the JSONException is printed after the activity
                        // has already started.
                        if (params.getString("screenDel").contentEquals("father")) {
                            this.page.onCloseScreen();
                        }
                    }
                    // viewTo is always consumed here, even for other screenId values, so it never
                    // reaches JsBridge.
                    return;
                } else if (apiName.contentEquals("view_to") && params != null) {
                    // Other screen values fall through to JsBridge.
                    if (params.getString("screen").contentEquals("popup_window_webview")) {
                        url = params.getString("url");
                        String postData = null;
                        try {
                            // postData is optional; when absent it stays null.
                            postData = params.getString("postData");
                        } catch (JSONException ignored) {
                        }
                        BasePopupWebView popupWebView = new AppPopupWebView(this, this.page.activity, url, postData);
                        popupWebView.init();
                        popupWebView.showAt(this.page.getView(), 0);
                        // Registering the page lets it receive the refresh_webview maps the popup
                        // publishes.
                        popupWebView.addObserver(this.page);
                        return;
                    }
                } else if (apiName.contentEquals("native_call") && params != null) {
                    String methodName = params.getString("appFunc");
                    JSONObject data = params.optJSONObject("data");
                    // There is no return here, so after closing, the same message is also passed
                    // to JsBridge.
                    if (methodName.contentEquals("close_screen")) {
                        this.page.onCloseScreen();
                    } else if (methodName.contentEquals("download_group_book")) {
                        try {
                            url = data.getString("url");
                            String groupId = data.getString("group_id");
                            String topicId = data.getString("topic_id");
                            // Rejects the call when the ids or the last URL segment could act as a
                            // path step: a URL of a/b/book.txt gives book.txt, which passes, while
                            // one ending in /.. gives .., which fails; a URL with no slash is
                            // taken whole.
                            if (!isPlainName(groupId + topicId) || !isPlainName(url.substring(url.lastIndexOf("/") + 1))) {
                                return;
                            }
                            // The file path is groupDir, then the group and topic ids joined, then
                            // the file name.
                            if (true == this.page.isDownloaded(BookManager.groupDir + groupId + topicId + "/" + url.substring(url.lastIndexOf("/") + 1))) {
                                Message toastMsg = new Message();
                                toastMsg.what = 0;
                                toastMsg.obj = url.substring(url.lastIndexOf("/") + 1) + "已经下载，请到书架查看";
                                // Toast text is sent as a what 0 message, which the handler shows.
                                this.page.toastHandler.sendMessage(toastMsg);
                                return;
                            }
                            this.page.topicId = topicId;
                            this.page.groupId = groupId;
                            // Download helpers are created only when either one is missing.
                            if (!(this.page.downloadUtil != null && this.page.mDownloadManager != null)) {
                                this.page.downloadInit();
                            }
                            new GroupBookDownloadThread(this, url, groupId, topicId).start();
                            Message toastMsg = new Message();
                            toastMsg.what = 0;
                            toastMsg.obj = url.substring(url.lastIndexOf("/") + 1) + "已经开始下载";
                            this.page.toastHandler.sendMessage(toastMsg);
                            return;
                        } catch (Exception ignored) {
                        }
                    } else if (methodName.contentEquals("commit_knowledge_content")) {
                        this.page.commitKnowledge(data.getString("commit_url"), data.getString("tag"), data.getInt("competence"));
                        return;
                    } else if (methodName.contentEquals("show_waitting_dialog")) {
                        String msg = data.getString("msg");
                        // Any dialog still showing is dismissed before a new one replaces it, so
                        // only one waiting dialog is referenced at a time.
                        if (!(this.page.waitingDialog == null || !this.page.waitingDialog.isShowing() || this.page.waitingDialog == null)) {
                            this.page.waitingDialog.dismiss();
                        }
                        this.page.waitingDialog = null;
                        this.page.waitingDialog = LoadingDialog.create(this.page.context, msg);
                        this.page.waitingDialog.show();
                        return;
                    } else if (methodName.contentEquals("dismiss_waitting_dialog")) {
                        if (!(this.page.waitingDialog == null || this.page.waitingDialog == null)) {
                            this.page.waitingDialog.dismiss();
                            this.page.waitingDialog = null;
                            return;
                        } else {
                            return;
                        }
                    }
                }
                new JsBridge(webView).handleApiCall(jsonString);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for names that are not . or .. and contain no slash, backslash or NUL, so they
     * stay inside the folder they are joined to.
     */
    private static boolean isPlainName(String name) {
        return !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Below 100 the loading layout stays visible; at 0 the placeholder image shows instead of
        // the percentage.
        this.page.progressText.setText(newProgress + "%");
        if (newProgress < 100) {
            this.page.loadingLayout.setVisibility(View.VISIBLE);
            if (newProgress > 0) {
                this.page.placeholderImage.setVisibility(View.GONE);
                this.page.progressText.setVisibility(View.VISIBLE);
            } else {
                this.page.placeholderImage.setVisibility(View.VISIBLE);
                this.page.progressText.setVisibility(View.GONE);
            }
        } else {
            this.page.loadingLayout.setVisibility(View.GONE);
            // Read before the flag is cleared, so setRefreshEnabled gets whether this load ended
            // in error.
            boolean hadError = this.page.hasError;
            if (this.page.hasError) {
                this.page.webView.setVisibility(View.GONE);
                this.page.errorLayout.setVisibility(View.VISIBLE);
                this.page.hasError = false;
            } else {
                this.page.webView.setVisibility(View.VISIBLE);
                this.page.errorLayout.setVisibility(View.GONE);
            }
            this.page.setRefreshEnabled(hadError);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.page.loadingLayout.setVisibility(View.GONE);
        // The error text is chosen by BookManager.isAvailable(): a generic load error when true,
        // the network error otherwise.
        if (BookManager.isAvailable()) {
            this.page.errorText.setText(R.string.load_error_otherwise);
        } else {
            this.page.errorText.setText(R.string.error_network);
        }
        this.page.errorLayout.setVisibility(View.VISIBLE);
        this.page.webView.setVisibility(View.GONE);
        // The flag is consumed when progress reaches 100, which confirms the error view and resets
        // it.
        this.page.hasError = true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }
}
