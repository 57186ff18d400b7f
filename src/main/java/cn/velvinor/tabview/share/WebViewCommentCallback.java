/*
 * Authorization callback from ShareHelper.reportWebViewBind. After toasting the login message, it
 * calls the page's writeComment() and requests the profile on platform 1, both for any result.
 * CommentProfileCallback then posts the profile to the bind endpoint.
 */
package cn.velvinor.tabview.share;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.ui.CustomToast;

final class WebViewCommentCallback
  implements ShareCallback
{
  final WebView webView;
  final Context context;

  WebViewCommentCallback(WebView webView, Context context)
  {
    this.webView = webView;
    this.context = context;
  }

  @Override
  public void onResult(int result, String msg)
  {
    CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
    this.webView.loadUrl("javascript:writeComment()");
    ShareManager.shareLink(this.context, 1, new CommentProfileCallback(this));
  }
}
