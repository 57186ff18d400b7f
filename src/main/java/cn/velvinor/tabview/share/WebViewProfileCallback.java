/*
 * Passes the profile returned for a WebView login into the page function named by
 * WebViewBindCallback.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.sharemgr.ShareCallback;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewProfileCallback
  implements ShareCallback
{
  final WebViewBindCallback outer;

  WebViewProfileCallback(WebViewBindCallback outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(int result, String msg)
  {
    // Only the message is checked, so the result code does not gate the page call.
    if (msg != null)
      try
      {
        // Arguments go in the order empty string, name, image URL, description, gender, empty
        // string. A missing key throws before loadUrl, so the page gets no call.
        JSONObject profile = new JSONObject(msg);
        // Profile values are quoted as string literals so they cannot break out of the script
        this.outer.webView.loadUrl("javascript:" + this.outer.callbackScript + "(''," + JSONObject.quote(profile.getString("name")) + "," + JSONObject.quote(profile.getString("profile_image_url")) + "," + JSONObject.quote(profile.getString("description")) + "," + JSONObject.quote(profile.getString("gender")) + ",'')");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
  }
}
