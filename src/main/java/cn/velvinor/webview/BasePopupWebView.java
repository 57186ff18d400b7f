/*
 * Base for a bottom popup that shows a web page and answers a few native calls from its script.
 * init builds an InnerPopupWebView page, takes its WebView and wraps the page view in a
 * ContentPopupWindow; showAt then places it. handleJsCall parses the JSON message and handles
 * show_Tips, close_popup_window_webview, refresh_webview and binding_sina. Refresh requests reach
 * observers as a map, and subclasses supply the URL, extra parameters, host resume, loading state
 * and teardown.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

import cn.velvinor.tabview.share.ShareHelper;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

public abstract class BasePopupWebView extends Observable {
    public Activity activity;
    public PopupWindow popupWindow;
    public WebView webView;

    public abstract void destroy();

    public abstract String getExtraParams();

    public abstract String getUrl();

    public abstract void onResumeHost();

    public abstract void updateLoadingState(boolean z);

    public BasePopupWebView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before showAt or dismiss, since both use popupWindow; the page is shown and given
     * its background before its WebView and view are taken.
     */
    public void init() {
        WebViewPage webViewPage = new InnerPopupWebView(this, this.activity, null);
        webViewPage.init();
        webViewPage.onShow();
        webViewPage.setBackground(this.activity.getResources().getColor(R.color.content_bg));
        this.webView = webViewPage.webView;
        // Full width, and two fifths of the display tall: a 1920 pixel display gives (1920 * 2) /
        // 5 = 768, and integer division drops any remainder.
        this.popupWindow = new ContentPopupWindow(this, webViewPage.getView(), ViewGroup.LayoutParams.MATCH_PARENT, (UserPrefs.getDisplayHeight() * 2) / 5, true);
        this.popupWindow.setAnimationStyle(R.style.webview_popup_animation);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.content_bg)));
        this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Returns true only for a native_call handled here; another apiName, missing params, an
     * unknown appFunc or any exception (printed) gives false.
     */
    public boolean handleJsCall(WebView webView, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String apiName = jsonObject.getString("apiName");
            JSONObject params = jsonObject.optJSONObject("params");
            if (apiName.contentEquals("native_call") && params != null) {
                String methodName = params.getString("appFunc");
                JSONObject data = params.optJSONObject("data");
                if (methodName.contentEquals("show_Tips")) {
                    String msg = data.getString("msg");
                    CustomToast.makeText(msg, Toast.LENGTH_SHORT);
                    return true;
                } else if (methodName.contentEquals("close_popup_window_webview")) {
                    dismiss();
                    onResumeHost();
                    return true;
                } else if (methodName.contentEquals("refresh_webview")) {
                    String msg = data.getString("msg");
                    String jsonFunc = data.getString("jsonFunc");
                    Map map = new HashMap();
                    map.put("appFunc", "refresh_webview");
                    map.put("msg", msg);
                    map.put("jsonFunc", jsonFunc);
                    // Observable notifies only after being marked changed, so without setChanged
                    // the observers would receive nothing.
                    setChanged();
                    notifyObservers(map);
                    return true;
                } else if (!methodName.contentEquals("binding_sina")) {
                    return false;
                } else {
                    ShareHelper.reportWebViewBind(this.activity, 1, this.webView, "bindSina");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    public void showAt(View anchor, int y) {
        // Does nothing before init or without an anchor; with Gravity.BOTTOM, y is measured from
        // the bottom edge.
        if (this.popupWindow != null && anchor != null) {
            this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, y);
        }
    }
}
