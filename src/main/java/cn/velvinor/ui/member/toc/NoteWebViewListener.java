/*
 * Receives WebView callbacks for the help page shown when there are no notes. It toggles the
 * loading dialog with page progress and passes JavaScript calls on to JsBridge.
 */
package cn.velvinor.ui.member.toc;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;

import org.json.JSONObject;

class NoteWebViewListener implements IWebViewListener {
    final NoteListFragment fragment;

    NoteWebViewListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * showLoading and hideLoading use the dialog that showEmptyState creates just before it loads
     * the page.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress < 100) {
            fragment.showLoading();
        } else {
            // A color of 0 is fully transparent, so the layout behind shows through the loaded
            // page.
            fragment.webView.setBackgroundColor(0);
            fragment.hideLoading();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean onTouchListener(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onJsCall(WebView webView, String data) {
        // getString throws when apiName or handlerId is missing; that exception is swallowed and
        // the call never reaches JsBridge. Otherwise the raw data is handed on unchanged.
        try {
            JSONObject json = new JSONObject(data);
            String apiName = json.getString("apiName");
            JSONObject params = json.optJSONObject("params");
            json.getString("handlerId");
            if (apiName.equals("view_to") && params != null) {
                params.optString("bookid");
                params.optString("bookName");
                params.optString("screen");
            } else if (apiName.equals("native_call") && params != null) {
                String appFunc = params.optString("appFunc");
                if ("get_note_list".equals(appFunc)) {
                }
            }

            JsBridge bridge = new JsBridge(webView);
            bridge.handleApiCall(data);
        } catch (Exception e) {
        }
    }
}
