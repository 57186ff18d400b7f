/*
 * Entry points for sharing and platform login. Each share method sends at once for platforms 0 and
 * 4 or for an already authorized platform. Otherwise it authorizes with a chained callback that
 * requests the profile on platform 1, then shares and posts the profile to the bind endpoint. The
 * static connector is the HTTP client those chains use, so each unauthorized share branch assigns
 * it before authorize. The WebView methods report login outcomes to page JavaScript instead.
 */
package cn.velvinor.tabview.share;

import android.content.Context;
import android.webkit.WebView;

import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.service.sharemgr.ShareStrings;

public class ShareHelper
{
  /**
   * Read by BindFollowUpCallback, BindProfileCallback and ShareBindProfileCallback when the
   * profile arrives; a later unauthorized share replaces it.
   */
  static HttpRequester connector;
  static String URL = "http://s.bookapp.example/mobile/reader/bs/bindPlatform?";

  public static void shareText(final Context context, final int platform, final String text, String imageUrl, ShareCallback callback)
  {
    // Platforms 0 and 4 skip the authorization check. For platform 2 with no stored authorization,
    // the caller first receives code 17 and the share waits for the login chain.
    if (platform == 0)
    {
      ShareManager.shareTextWithTitle(context, platform, text, imageUrl, callback);
    }
    else if (4 == platform)
    {
      ShareManager.shareTextWithTitle(context, platform, text, imageUrl, callback);
    }
    else if (isPlatformAuthorized(context, platform))
    {
      ShareManager.shareTextWithTitle(context, platform, text, imageUrl, callback);
    }
    else
    {
      if (callback != null)
        callback.onResult(17, ShareStrings.getStr(17));
      connector = new HttpRequester(context, null);
      ShareManager.authorize(context, platform, new ShareThenBindCallback(callback, context, platform, text, imageUrl));
    }
  }

  /**
   * Same platform routing as shareText, but without an image.
   */
  public static void shareTextByType(final Context context, final String text, final int platform, ShareCallback callback)
  {
    if (platform == 0)
    {
      ShareManager.shareText(context, platform, text, callback);
    }
    else if (4 == platform)
    {
      ShareManager.shareText(context, platform, text, callback);
    }
    else if (isPlatformAuthorized(context, platform))
    {
      ShareManager.shareText(context, platform, text, callback);
    }
    else
    {
      if (callback != null)
        callback.onResult(17, ShareStrings.getStr(17));
      connector = new HttpRequester(context, null);
      ShareManager.authorize(context, platform, new ShareLoginCallback(callback, context, platform, text));
    }
  }

  public static void shareMedia(Context context, int platform, String text, String url, String imageUrl, ShareCallback callback)
  {
    ShareManager.shareMedia(context, platform, text, url, imageUrl, callback);
  }

  public static void bindWebViewPlatform(final Context context, final int platform, final WebView webView, final String jsFunction)
  {
    ShareManager.authorize(context, platform, new WebViewBindCallback(context, webView, jsFunction));
  }

  public static void reportWebViewBind(final Context context, final int platform, final WebView webView, String jsFunction)
  {
    // The page's writeComment() runs as soon as authorization answers, and CommentProfileCallback
    // then posts the profile.
    ShareManager.authorize(context, platform, new WebViewCommentCallback(webView, context));
  }

  public static void reportWebViewSuccess(final Context context, final int platform, final WebView webView, final String jsFunction)
  {
    // Logs out before telling the page, which always receives the string 'true'.
    ShareManager.logout(context, platform);
    webView.loadUrl("javascript:" + jsFunction + "('true')");
  }

  public static boolean isPlatformAuthorized(Context context, int platform)
  {
    return ShareManager.isAuthorized(context, platform);
  }

  /**
   * Results appear only as toasts. An unauthorized platform ends in a share on platform 1 through
   * BindProfileCallback, not on the requested platform.
   */
  public static void shareByPlatform(final Context context, final String text, final int platform)
  {
    if (platform == 0)
    {
      ShareManager.shareText(context, platform, text, new ToastOnSuccessCallback());
    }
    else if (4 == platform)
    {
      ShareManager.shareText(context, platform, text, new ToastOnSuccessSecondaryCallback());
    }
    else if (isPlatformAuthorized(context, platform))
    {
      ShareManager.shareText(context, platform, text, new ToastOnSuccessTertiaryCallback());
    }
    else
    {
      connector = new HttpRequester(context, null);
      ShareManager.authorize(context, platform, new ToastThenBindCallback(context, text));
    }
  }
}
