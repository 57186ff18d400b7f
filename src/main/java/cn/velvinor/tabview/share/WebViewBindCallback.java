/*
 * Authorization callback from ShareHelper.bindWebViewPlatform that shows the login message, then
 * requests the profile on platform 1 whatever the result. It holds the WebView and the page
 * function name so WebViewProfileCallback can pass the profile back into the page.
 */
package cn.velvinor.tabview.share;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.ui.CustomToast;

final class WebViewBindCallback
  implements ShareCallback
{
  final Context context;
  final WebView webView;
  final String callbackScript;

  WebViewBindCallback(Context context, WebView webView, String callbackScript)
  {
    this.context = context;
    this.webView = webView;
    this.callbackScript = callbackScript;
  }

  @Override
  public void onResult(int result, String msg)
  {
    CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
    ShareManager.shareLink(this.context, 1, new WebViewProfileCallback(this));
  }
}
