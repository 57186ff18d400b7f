package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the profile to the page's callback function as five arguments, the first and last empty.
 */
class WebViewProfileCallback
  implements ShareCallback
{
  final WebViewBindCallback outer;

  WebViewProfileCallback(WebViewBindCallback paramWebViewBindCallback)
  {
    this.outer = paramWebViewBindCallback;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    // Unlike the other profile callbacks, the result code is not checked; any non-null payload is
    // used.
    if (paramString != null)
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        // Profile values are quoted as string literals so they cannot break out of the script
        this.outer.webView.loadUrl("javascript:" + this.outer.callbackScript + "(''," + JSONObject.quote(localJSONObject.getString("name")) + "," + JSONObject.quote(localJSONObject.getString("profile_image_url")) + "," + JSONObject.quote(localJSONObject.getString("description")) + "," + JSONObject.quote(localJSONObject.getString("gender")) + ",'')");
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
  }
}
