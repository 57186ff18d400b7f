/*
 * Watches the OAuth pages loaded in a WebView for the app's kuaipan callback URL. It passes the
 * numeric verifier from that URL to the shared session, starts the token exchange and closes the
 * owning OAuthWebView screen. It also dismisses that screen's loading dialog each time a page
 * finishes.
 */
package com.velvinor.kuaipansdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvinor.kuaipansdk.openApi.KuaiPanSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OAuthPageClient extends WebViewClient
{
    public OAuthPageClient(OAuthWebView _activity)
    {
        activity = _activity;
    }
    
    // activity for callback upon finishing
    final OAuthWebView activity;
    
    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingDialog.dismiss();
    }
    
    // Picks the OAuth verifier out of the callback URL, only once
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Pattern pattern = Pattern.compile("^kuaipan://accountActivity.*oauth_verifier=(\\d+)");
        Matcher m = pattern.matcher(url);
        if (m.find() && !activity.verifierHandled) {
            String verifier = m.group(1);
            
            KuaiPanSession session = KuaiPanSession.getInstance(activity);
            session.setVerifier(verifier);
            session.startTokenExchange();
            activity.verifierHandled = true;
            activity.finish();
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Loading the URL here and returning true keeps every navigation, including the callback,
        // inside this WebView.
        webView.loadUrl(url);
        return true;
    }
}
