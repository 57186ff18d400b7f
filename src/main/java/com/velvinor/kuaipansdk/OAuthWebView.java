/*
 * Opens a full-screen activity holding a WebView and shows a loading dialog right away. It then
 * loads the "url" extra with JavaScript and zoom enabled and hands page events to OAuthPageClient,
 * which receives this activity. If the extras or the "url" key are missing, it returns early and
 * nothing is loaded.
 */
package com.velvinor.kuaipansdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class OAuthWebView extends Activity{
    
    private WebView webView;

    // loading dialog
    LoadingDialog loadingDialog = null;
    
    boolean verifierHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        setContentView(layout);
        webView = new WebView(this);
        // setContentView has already given the layout its params, so this is not null.
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(lp);
        layout.addView(webView);
        layout.setBackgroundColor(0xFFFFFFFF);

        // The style is looked up by name at runtime; getIdentifier returns 0 if no such style
        // exists.
        loadingDialog =new LoadingDialog(this, getResources().getIdentifier("ContentOverlay","style", this.getPackageName()));
        loadingDialog.show();

        Bundle extras = getIntent().getExtras();
        // Returning here leaves the loading dialog showing over an empty web view.
        if(null == extras){
            return;
        }

        if(!extras.containsKey("url")){
            return;
        }
        String url = extras.getString("url");
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持 Js
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webView.requestFocus();
        webView.loadUrl(url);
        webView.setWebViewClient(new OAuthPageClient(this));
    }
}
