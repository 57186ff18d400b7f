/*
 * Answers a web page's query about the stored knowledgeShareIsPrompt flag. It calls the page's
 * named JavaScript function with that flag and ignores any other action name.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Context;
import android.webkit.WebView;

import cn.velvinor.app.ReadingJoyApp;

import org.json.JSONObject;

public class KnowledgeShareBridge {

    private Context mContext;

    private WebView mWebView;

    public KnowledgeShareBridge(WebView webView) {
        mContext = webView.getContext();
        mWebView = webView;
    }

    public void callJs(String action, JSONObject param, String caseback) {
        try {
            if ("knowledge_share_isPrompt".equals(action)) {
                String jsFunction = param.getString("jsFunction");
                boolean isPrompt = ReadingJoyApp.sysInfo.getBoolean("knowledgeShareIsPrompt", false);
                // The flag is passed as a quoted string, defaulting to false. For example,
                // jsFunction "cb" with the flag set loads javascript:cb('true').
                mWebView.loadUrl("javascript:" + jsFunction + "('" + isPrompt + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
