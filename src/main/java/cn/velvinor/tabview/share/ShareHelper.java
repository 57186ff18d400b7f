package cn.velvinor.tabview.share;

import android.content.Context;
import android.webkit.WebView;

import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.service.sharemgr.ShareStrings;

public class ShareHelper
{
  static HttpRequester connector;
  static String URL = "http://s.bookapp.example/mobile/reader/bs/bindPlatform?";

  /**
   * Platforms 0 and 4 share without an authorization check; any other platform shares directly
   * only if already authorized, otherwise it authorizes first and shares afterwards in the
   * callback.
   */
  public static void shareText(final Context paramContext, final int paramInt, final String paramString1, String paramString2, ShareCallback paramShareCallback)
  {
    if (paramInt == 0)
    {
      ShareManager.shareTextWithTitle(paramContext, paramInt, paramString1, paramString2, paramShareCallback);
    }
    else if (4 == paramInt)
    {
      ShareManager.shareTextWithTitle(paramContext, paramInt, paramString1, paramString2, paramShareCallback);
    }
    else if (isPlatformAuthorized(paramContext, paramInt))
    {
      ShareManager.shareTextWithTitle(paramContext, paramInt, paramString1, paramString2, paramShareCallback);
    }
    else
    {
      // The caller hears result code 17 before authorization starts, and again later from the
      // follow-up callbacks.
      if (paramShareCallback != null)
        paramShareCallback.onResult(17, ShareStrings.getStr(17));
      // The shared static connector is replaced here because the bind request sent after
      // authorization reads it.
      connector = new HttpRequester(paramContext, null);
      ShareManager.authorize(paramContext, paramInt, new ShareThenBindCallback(paramShareCallback, paramContext, paramInt, paramString1, paramString2));
    }
  }

  /**
   * Same platform routing as shareText, but without a title or summary.
   */
  public static void shareTextByType(final Context paramContext, final String paramString, final int paramInt, ShareCallback paramShareCallback)
  {
    if (paramInt == 0)
    {
      ShareManager.shareText(paramContext, paramInt, paramString, paramShareCallback);
    }
    else if (4 == paramInt)
    {
      ShareManager.shareText(paramContext, paramInt, paramString, paramShareCallback);
    }
    else if (isPlatformAuthorized(paramContext, paramInt))
    {
      ShareManager.shareText(paramContext, paramInt, paramString, paramShareCallback);
    }
    else
    {
      if (paramShareCallback != null)
        paramShareCallback.onResult(17, ShareStrings.getStr(17));
      connector = new HttpRequester(paramContext, null);
      ShareManager.authorize(paramContext, paramInt, new ShareLoginCallback(paramShareCallback, paramContext, paramInt, paramString));
    }
  }

  public static void shareMedia(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, ShareCallback paramShareCallback)
  {
    ShareManager.shareMedia(paramContext, paramInt, paramString1, paramString2, paramString3, paramShareCallback);
  }

  public static void bindWebViewPlatform(final Context paramContext, final int paramInt, final WebView paramWebView, final String paramString)
  {
    ShareManager.authorize(paramContext, paramInt, new WebViewBindCallback(paramContext, paramWebView, paramString));
  }

  public static void reportWebViewBind(final Context paramContext, final int paramInt, final WebView paramWebView, String paramString)
  {
    ShareManager.authorize(paramContext, paramInt, new WebViewCommentCallback(paramWebView, paramContext));
  }

  /**
   * Logs the platform out, then calls the named page function with the string 'true'.
   */
  public static void reportWebViewSuccess(final Context paramContext, final int paramInt, final WebView paramWebView, final String paramString)
  {
    ShareManager.logout(paramContext, paramInt);
    paramWebView.loadUrl("javascript:" + paramString + "('true')");
  }

  public static boolean isPlatformAuthorized(Context paramContext, int paramInt)
  {
    return ShareManager.isAuthorized(paramContext, paramInt);
  }

  /**
   * Results only raise a toast on success; the unauthorized path authorizes, shares and binds the
   * profile.
   */
  public static void shareByPlatform(final Context paramContext, final String paramString, final int paramInt)
  {
    if (paramInt == 0)
    {
      ShareManager.shareText(paramContext, paramInt, paramString, new ToastOnSuccessCallback());
    }
    else if (4 == paramInt)
    {
      ShareManager.shareText(paramContext, paramInt, paramString, new ToastOnSuccessSecondaryCallback());
    }
    else if (isPlatformAuthorized(paramContext, paramInt))
    {
      ShareManager.shareText(paramContext, paramInt, paramString, new ToastOnSuccessTertiaryCallback());
    }
    else
    {
      // Must be set before authorize, since the profile callback sends through
      // ShareHelper.connector.
      connector = new HttpRequester(paramContext, null);
      ShareManager.authorize(paramContext, paramInt, new ToastThenBindCallback(paramContext, paramString));
    }
  }
}
